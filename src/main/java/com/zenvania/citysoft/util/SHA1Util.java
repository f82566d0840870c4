/*
 * Produces the SHA-1 digest of a string as lowercase hex.
 */
package com.zenvania.citysoft.util;

import java.security.MessageDigest;

/**
 * SHA-1 摘要（密码加密）
 */
public class SHA1Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 对字符串的 UTF-8 字节做 SHA-1，返回 40 位小写十六进制
	 */
	public static String encodeSHA1(String str) {
		// Null is hashed as the empty string rather than failing.
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The high nibble comes first, and the mask drops sign bits: byte -91 (0xa5) gives
				// 'a' then '5'. The 20 digest bytes make 40 characters.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			// Checked exceptions become unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
