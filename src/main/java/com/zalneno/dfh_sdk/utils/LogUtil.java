package com.zalneno.dfh_sdk.utils;

import android.util.Log;

/** Logging helpers; logStart/logEnd mark the start and end of a step under its own tag. */
public class LogUtil {
	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void logStart(String tag) {
		Log.d(tag, "start");
	}

	public static void logEnd(String tag) {
		Log.d(tag, "end");
	}
}
