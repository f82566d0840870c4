/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest out as hex.
 */
package com.zenvania.citysoft.util;

import java.security.MessageDigest;

/**
 * MD5摘要，输出32位小写十六进制
 */
public class Md5Util {

	public static String md5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff stops negative bytes printing as sign-extended values: -1 becomes
			// ff. %02x pads 10 to 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
