package com.zalneno.dfh_sdk.utils;

import android.content.Context;

/** Page and click statistics: each event is written to the log under the tag "DcStatistical". */
public class DcStatisticalUtil {
	public static void OnEvent(Context context, String code, String name, String type) {
		LogUtil.log("DcStatistical", code + "|" + name + "|" + type);
	}
}
