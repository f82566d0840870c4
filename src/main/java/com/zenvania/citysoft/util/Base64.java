/*
 * Wraps android.util.Base64 to give single-line output; null in gives null out.
 */
package com.zenvania.citysoft.util;

/**
 * Base64 编码（上传图片用），不换行
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		if (source == null) {
			return null;
		}
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
