package com.zenvania.citysoft.util;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 px 转成 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
