/*
 * Keeps a push bind flag in the default shared preferences as the text "ok" or "not". It also
 * reads application meta-data values from the manifest and returns them as strings.
 */
package com.zenvania.citysoft.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 推送工具：绑定标记和读取 AndroidManifest 中的 meta-data。
 */
public class Utils {

	private static final String BIND_FLAG = "bind_flag";

	/**
	 * 读取 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai == null ? null : ai.metaData;
			if (metaData != null) {
				// Values of any type, such as integers or booleans, are turned into text with
				// toString.
				Object o = metaData.get(metaKey);
				if (o != null) {
					value = o.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged, and the method then returns null.
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 是否已经绑定推送服务（PUSH_ID 只存在内存中，进程重启后为空，要重新绑定才能在登录时上报）
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Both conditions must hold. After a restart the stored flag can still read "ok" while
		// PUSH_ID is empty, and that case gives false.
		return "ok".equalsIgnoreCase(sp.getString(BIND_FLAG, "")) && PushMessageReceiver.PUSH_ID.length() > 0;
	}

	/**
	 * 保存绑定标记
	 */
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes at once and blocks until it is done. Passing false stores "not", which
		// hasBind treats as unbound.
		sp.edit().putString(BIND_FLAG, flag ? "ok" : "not").commit();
	}
}
