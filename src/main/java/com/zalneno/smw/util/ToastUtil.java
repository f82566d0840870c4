package com.zalneno.smw.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts (shown on the main thread, whichever thread asks) and a guard against double taps. */
public class ToastUtil {
	private static final long FAST_CLICK_MS = 500;
	private static long lastClick;

	public static void show(final Context context, final CharSequence text) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(String text, Context context) {
		show(context, text);
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(String text, Context context) {
		show(context, text);
	}

	public static void showMessage(Context context, CharSequence text) {
		show(context, text);
	}

	public static void showMessage(String text, Context context) {
		show(context, text);
	}

	public static void showToastRes(int resId, Context context) {
		if (context != null) {
			show(context, context.getString(resId));
		}
	}

	/** A mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNumber(String text) {
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	/** True for a tap that follows the previous one within half a second. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClick < FAST_CLICK_MS;
		lastClick = now;
		return fast;
	}
}
