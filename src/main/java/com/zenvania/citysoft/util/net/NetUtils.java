/*
 * Reports whether the device has an active, connected network, and answers false for a null
 * context, a missing ConnectivityManager, no active network, or any exception raised while
 * checking.
 */
package com.zenvania.citysoft.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {

	/**
	 * 检查是否有可用网络
	 */
	public static boolean checkNet(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
