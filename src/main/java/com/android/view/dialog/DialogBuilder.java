/*
 * Builds a Dialog with no title bar whose content is a vertical layout: a title text and, under
 * it, a right-aligned row of buttons. create() makes the dialog and these views, so it must be
 * called before the setters and show(), which would otherwise meet null fields. Calling create()
 * again starts a new dialog.
 */
package com.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small question dialog: create(), then setTitle, setNegativeButton and setPositiveButton (each button runs its
 * listener, if any, and closes the dialog), then show().
 */
public class DialogBuilder {
	private final Context context;
	private Dialog dialog;
	private TextView title;
	private LinearLayout buttons;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder create() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels; the bottom gets half of it, e.g. 32 px and 16 px at density
		// 2.0.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setPadding(0, 0, 0, pad);
		root.addView(title);
		buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		root.addView(buttons);
		dialog.setContentView(root);
		return this;
	}

	public DialogBuilder setTitle(String text) {
		title.setText(text);
		return this;
	}

	public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
		// Negative and positive buttons are built the same way; only the order of the calls places
		// them, from left to right.
		return addButton(text, listener);
	}

	public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
		return addButton(text, listener);
	}

	private DialogBuilder addButton(String text, final View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, and a null listener just closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		buttons.addView(button);
		return this;
	}

	public Dialog show() {
		dialog.show();
		return dialog;
	}
}
