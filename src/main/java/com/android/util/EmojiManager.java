package com.android.util;

import android.util.Log;

/** The bike screens' log: a message, or a tag and a message. */
public class EmojiManager {
	private static final String TAG = "EmojiManager";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
