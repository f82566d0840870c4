/*
 * Draws the 26 letters in equal rows down the view, grey with the touched one blue, and maps the
 * finger's height to a letter. The listener hears only when that letter changes, and the end of a
 * touch clears the highlight.
 */
package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/** A column of the letters A-Z; touching or sliding over it tells the listener the letter under the finger. */
public class AlphabetScrollBar extends View {
	public interface OnAlphabetTouchedListener {
		void onAlphabetTouched(String letter);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnAlphabetTouchedListener listener;
	/**
	 * Index into LETTERS of the highlighted letter, -1 for none.
	 */
	private int touched = -1;

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	public void setListener(OnAlphabetTouchedListener listener) {
		this.listener = listener;
	}

	/** Clears the touched letter. */
	public void reset() {
		touched = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets a row of height/26, with its baseline a quarter row above the row's
		// bottom.
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.rgb(0x2F, 0x6F, 0xB5) : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no height there is nothing to map, so the touch is not taken.
		if (getHeight() == 0) {
			return false;
		}
		// Example: on a 520 px view, y = 130 gives 130/520*26 = 6.5, which becomes index 6, "G".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamping keeps a finger dragged beyond either end on A or Z.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != touched) {
				touched = index;
				invalidate();
				if (listener != null) {
					listener.onAlphabetTouched(LETTERS[index]);
				}
			}
			return true;
		default:
			// Up, cancel and other actions clear the highlight without calling the listener.
			reset();
			return true;
		}
	}
}
