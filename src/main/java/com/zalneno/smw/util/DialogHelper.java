package com.zalneno.smw.util;

import android.app.Activity;

/**
 * Runs a piece of screen work on the UI thread of an activity (proxy callbacks arrive on worker threads).
 * UiCallback is a class whose steps do nothing unless overridden: runOnUiThread and runOnUi run run(),
 * showDialog onAction(), showDialogAndRun onFinish() and runWithLoading onReady().
 */
public class DialogHelper {
	public static class UiCallback {
		public void run() {
		}

		public void onAction() {
		}

		public void onFinish() {
		}

		public void onReady() {
		}
	}

	/** Posts the callback to the activity's UI thread; nothing happens once the activity is gone. */
	public static void runOnUiThread(final Activity activity, final UiCallback callback) {
		post(activity, new Runnable() {
			@Override
			public void run() {
				callback.run();
			}
		});
	}

	public static void runOnUi(Activity activity, final UiCallback callback) {
		runOnUiThread(activity, callback);
	}

	public static void showDialog(Activity activity, final UiCallback callback) {
		post(activity, new Runnable() {
			@Override
			public void run() {
				callback.onAction();
			}
		});
	}

	public static void showDialogAndRun(Activity activity, final UiCallback callback) {
		post(activity, new Runnable() {
			@Override
			public void run() {
				callback.onFinish();
			}
		});
	}

	public static void runWithLoading(Activity activity, final UiCallback callback) {
		post(activity, new Runnable() {
			@Override
			public void run() {
				callback.onReady();
			}
		});
	}

	private static void post(final Activity activity, final Runnable step) {
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isDestroyed()) {
					step.run();
				}
			}
		});
	}
}
