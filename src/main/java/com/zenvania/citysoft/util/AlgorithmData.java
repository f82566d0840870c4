/*
 * Mutable holder passed to Algorithm3DES.encryptMode. That method reads key and dataMing and
 * writes its result into dataMi, so both inputs must be set before the call.
 */
package com.zenvania.citysoft.util;

/**
 * 加解密数据：明文、密钥、密文
 */
public class AlgorithmData {
	private String dataMing;
	private String key;
	private String dataMi;

	public String getDataMing() {
		return dataMing;
	}

	public void setDataMing(String dataMing) {
		this.dataMing = dataMing;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDataMi() {
		return dataMi;
	}

	public void setDataMi(String dataMi) {
		this.dataMi = dataMi;
	}
}
