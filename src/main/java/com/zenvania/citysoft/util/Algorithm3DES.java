/*
 * Encrypts the plaintext held in an AlgorithmData with triple DES and writes the Base64 text back
 * into the same object.
 */
package com.zenvania.citysoft.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 3DES加密：密钥取前24字节（不足补0），DESede/ECB/PKCS5Padding，密文Base64编码
 */
public class Algorithm3DES {

	public static void encryptMode(AlgorithmData data) throws Exception {
		// The key's UTF-8 bytes are cut or zero-padded to exactly 24. A 10-byte key gets 14 zero
		// bytes added, and a 30-byte key loses its last 6.
		byte[] key = Arrays.copyOf(data.getKey().getBytes("utf-8"), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		byte[] mi = cipher.doFinal(data.getDataMing().getBytes("utf-8"));
		// Passing false gives unchunked output, so the result has no line breaks.
		data.setDataMi(new String(Base64.encodeBase64(mi, false), "utf-8"));
	}
}
