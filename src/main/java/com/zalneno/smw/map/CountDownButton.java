/*
 * Counts 60 seconds down on a text button: start() saves the text and disables the button, each
 * tick shows the seconds left, and finishing or cancel() restores both. A repeated start() first
 * cancels the running count.
 */
package com.zalneno.smw.map;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/** Turns a "get code" button into a 60 s countdown: disabled while it runs, its text restored after. */
public class CountDownButton {
	private final Activity activity;
	private final TextView button;
	private CountDownTimer timer;
	private CharSequence text;

	public CountDownButton(Activity activity, TextView button) {
		this.activity = activity;
		this.button = button;
	}

	public void start() {
		cancel();
		text = button.getText();
		button.setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59400 ms left shows 60, and 999 ms shows 1, never 0.
				button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}

	public void cancel() {
		// Without a running count this does nothing, so the saved text is restored only when there
		// is one.
		if (timer != null) {
			timer.cancel();
			timer = null;
			button.setText(text);
			button.setEnabled(true);
		}
	}
}
