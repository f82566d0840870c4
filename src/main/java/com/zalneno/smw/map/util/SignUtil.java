package com.zalneno.smw.map.util;

import com.alibaba.fastjson.JSON;

import java.security.MessageDigest;

/** The sign of a bike request: upper-case MD5 hex of app id + the body's JSON + key. */
public class SignUtil {
	public static String sign(String appId, Object body, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest((appId + JSON.toJSONString(body) + key).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}
}
