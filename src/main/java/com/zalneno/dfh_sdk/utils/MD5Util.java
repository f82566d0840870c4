package com.zalneno.dfh_sdk.utils;

import java.security.MessageDigest;

/** MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits. */
public class MD5Util {
	public static String md5Digest(String src) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
