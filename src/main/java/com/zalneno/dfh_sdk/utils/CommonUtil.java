package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class CommonUtil {
	/** The device's id (ANDROID_ID), "" when the device has none. */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
