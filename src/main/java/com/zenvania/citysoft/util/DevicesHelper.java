/*
 * Reads telephony, build, package and screen details from Android system services and returns them
 * as strings. getDeviceInfo gathers them into one map, querying TelephonyManager directly and
 * calling the other helpers for the version and screen entries. The telephony getters need the
 * READ_PHONE_STATE permission, and any value the system returns as null is stored as null in the
 * map.
 */
package com.zenvania.citysoft.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class DevicesHelper {
	/**
	 * 获取设备号
	 * 
	 * @param context
	 * @return
	 */
	public static String getDevicesId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	/**
	 * 获取设备信息
	 * 
	 * @param context
	 * @return
	 */
	public static Map<String, String> getDeviceInfo(Context context) {
		Map<String, String> devicesInfo = new HashMap<String, String>();
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = tm.getDeviceId();
		devicesInfo.put("deviceId", deviceId);
		String deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
		devicesInfo.put("deviceSoftwareVersion", deviceSoftwareVersion);
		String line1Number = tm.getLine1Number();
		devicesInfo.put("line1Number", line1Number);

		int phoneType = tm.getPhoneType();
		// Any phone type other than NONE or GSM, CDMA included, keeps this default label.
		String phoneTypeStr = "CDMA信号";
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_NONE:
			phoneTypeStr = "无信号";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			phoneTypeStr = "GSM信号 ";
			break;
		}
		devicesInfo.put("phoneType", phoneTypeStr);
		
		String simSerialNumber = tm.getSimSerialNumber();
		devicesInfo.put("simSerialNumber", simSerialNumber);

		String IMSI = tm.getSubscriberId();
		devicesInfo.put("IMSI", IMSI);
		

		devicesInfo.put("model", Build.MODEL);
		// Build.VERSION.SDK holds the API level as a string.
		devicesInfo.put("sdkVersion", Build.VERSION.SDK);
		devicesInfo.put("sysVersion", Build.VERSION.RELEASE);
		devicesInfo.put("softVersionCode", getApkVersion(context));
		devicesInfo.put("softVersionName", getApkVersionName(context));
		devicesInfo.put("displayMetrics", getDisplayMetrics(context));
		devicesInfo.put("OS", "android");
		
		return devicesInfo;
	}

	/**
	 * 获得屏幕分辨率（宽*高）
	 * 
	 * @param context
	 * @return
	 */
	public static String getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// Width comes first, giving a value such as 1080*1920.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 获取应用版本号
	 */
	public static String getApkVersion(Context context) {
		String s = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// If the package lookup fails, the stack trace is printed and an empty string is
			// returned.
			s = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 获取应用版本名
	 */
	public static String getApkVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Concatenation turns a null versionName into the text "null"; a failed lookup returns
			// an empty string.
			versionName = pi.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
