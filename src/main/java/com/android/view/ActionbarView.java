/*
 * Builds its two TextView buttons in code. Both share one style, fill the bar's height and sit at
 * the left and right edges; the setters only change their text.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A screen's top bar: a left button that carries the title and a right button. */
public class ActionbarView extends RelativeLayout {
	public final TextView leftButton;
	public final TextView rightButton;

	public ActionbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp converted to pixels for the side padding; at density 2.0 that is 24 px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		leftButton = button(context, pad);
		LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		left.addRule(ALIGN_PARENT_LEFT);
		addView(leftButton, left);
		rightButton = button(context, pad);
		LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		right.addRule(ALIGN_PARENT_RIGHT);
		addView(rightButton, right);
	}

	private static TextView button(Context context, int pad) {
		TextView button = new TextView(context);
		// Centered vertically so the text sits in the middle of the bar, since each button is as
		// tall as the bar.
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setPadding(pad, 0, pad, 0);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// Made clickable so it takes touches; callers attach their listeners through the public
		// fields.
		button.setClickable(true);
		return button;
	}

	public void setActionbarLeftText(String text) {
		leftButton.setText(text);
	}

	public void setActionbarRightText(String text) {
		rightButton.setText(text);
	}
}
