/*
 * Reads and writes strings and ints in one private SharedPreferences file named "dfh_sdk", opened
 * on every call; each write is committed at once.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's key-value store (one private SharedPreferences file). Missing strings read as "". */
public class SpUtils {
	private static final String FILE = "dfh_sdk";

	/**
	 * Opening through the application context lets any Activity or Service context reach the same
	 * file.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String getStringToSp(Context context, String key) {
		return sp(context).getString(key, "");
	}

	/**
	 * A missing key reads as 0 here; the overload below lets the caller choose the default.
	 */
	public static int getIntToSp(Context context, String key) {
		return getIntToSp(context, key, 0);
	}

	public static int getIntToSp(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void putValueToSp(Context context, String key, String value) {
		// commit() saves synchronously and blocks the calling thread until the file is written.
		sp(context).edit().putString(key, value).commit();
	}

	public static void putValueToSp(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
