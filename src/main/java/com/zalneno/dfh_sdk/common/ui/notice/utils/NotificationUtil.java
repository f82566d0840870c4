package com.zalneno.dfh_sdk.common.ui.notice.utils;

import android.app.NotificationManager;
import android.content.Context;

/** The notifications the app has posted. */
public class NotificationUtil {
	private static final NotificationUtil INSTANCE = new NotificationUtil();

	public static NotificationUtil getInstance() {
		return INSTANCE;
	}

	/** Removes every notification of the app from the status bar. */
	public void cancelAllNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
