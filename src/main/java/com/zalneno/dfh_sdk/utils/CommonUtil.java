package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CommonUtil {
	/** The device's id (ANDROID_ID), "" when the device has none. */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** A mainland mobile number: 11 digits, 1 then 3-9. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The Android version of the device (e.g. "14"). */
	public static String getSdkVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** A password's strength: how many kinds of characters it mixes (digits, letters, others), 1 to 3. */
	public static int getPwdStrength(String password) {
		int kinds = 0;
		if (password.matches(".*\\d.*")) {
			kinds++;
		}
		if (password.matches(".*[a-zA-Z].*")) {
			kinds++;
		}
		if (password.matches(".*[^a-zA-Z\\d].*")) {
			kinds++;
		}
		return Math.max(1, kinds);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The device's first IPv4 address that is not a loopback, "" when it has none. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logE("CommonUtil", "getLocalIpAddress", e);
		}
		return "";
	}

	/** Whether a and b are both null or equal. */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The text without emoji (characters outside the Basic Multilingual Plane and the BMP's symbol blocks). */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < source.length();) {
			int cp = source.codePointAt(i);
			i += Character.charCount(cp);
			boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
					|| cp == 0xFE0F || cp == 0x200D;
			if (!emoji) {
				out.appendCodePoint(cp);
			}
		}
		return out.toString();
	}
}
