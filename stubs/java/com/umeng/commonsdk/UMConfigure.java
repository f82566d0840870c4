// Stand-in for Umeng's common SDK (UMConfigure): there is no analytics service; setLogEnabled and init take their
// settings and send nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;

	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String appkey, String channelName, int deviceType, String pushSecret) {
	}
}
