/*
 * Hashes a byte array with SHA-1 and writes the 20-byte digest as lower-case hex.
 */
package com.zalneno.dfh_sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 digests, as the platform takes passwords: 40 lower-case hex digits. */
public class SHA1 {
	public static String getDigestOfString(byte[] input) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(input);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking reads the byte as 0 to 255 before formatting, so byte -1 becomes "ff"
				// and byte 5 becomes "05".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
