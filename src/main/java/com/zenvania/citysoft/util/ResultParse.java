/*
 * Reads the return code and message from a server reply through one shared instance; isSuccess
 * compares a code with SUCCESS.
 */
package com.zenvania.citysoft.util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器应答 {"rtnCode":"000000","rtnMsg":"...","body":...} 中的返回码和返回信息
 */
public class ResultParse {

	/** 成功的返回码 */
	public static final String SUCCESS = "000000";

	private static ResultParse instance = new ResultParse();

	private ResultParse() {
	}

	public static ResultParse getInstance() {
		return instance;
	}

	/**
	 * 取出 "rtnCode" 和 "rtnMsg"（缺少时为空串）；应答不是 JSON 对象时返回 null。
	 * 返回原始类型的 Map：调用处既把它赋给 Map&lt;String,String&gt;，也赋给 Map&lt;String,Object&gt;，
	 * 又直接把 get 的结果当 String 用，所以 get 返回 String。
	 */
	public RtnMap parse_rtnCode(String result) {
		// Null or blank replies give null, and so does text that is not a JSON object, such as
		// "[1]" or "abc".
		if (result == null || "".equals(result.trim())) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(result);
			RtnMap map = new RtnMap();
			// Missing or null fields become "", so {"rtnCode":"000000"} yields rtnCode "000000"
			// and rtnMsg "".
			map.put("rtnCode", MyTools.getValue(obj, "rtnCode"));
			map.put("rtnMsg", MyTools.getValue(obj, "rtnMsg"));
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 返回码是否表示成功
	 */
	public static boolean isSuccess(String rtnCode) {
		// Calling equals on the constant makes a null code simply false.
		return SUCCESS.equals(rtnCode);
	}

	/**
	 * 返回码、返回信息，值都是字符串
	 */
	@SuppressWarnings({ "rawtypes", "serial" })
	public static class RtnMap extends HashMap {

		@Override
		public String get(Object key) {
			// Any stored value is returned as its toString, so a non-string value put by another
			// caller still reads as a String.
			Object value = super.get(key);
			return value == null ? null : value.toString();
		}
	}
}
