/*
 * Builds the JSON request text sent to the server. One shared instance holds the access ticket,
 * and getRequestParam puts that ticket in a head object next to a body built from the caller's
 * parameter map. setAccessTicket must run before getRequestParam for the ticket to appear; until
 * then, or after a null is passed, the head carries an empty string.
 */
package com.zenvania.citysoft.util.net;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求报文工厂（单例）：保存访问票据，把请求参数组装成
 * {"head":{"accessTicket":"..."},"body":{...}} 的 JSON 文本
 */
public class DatagramFactory {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and every caller
	 * shares the one ticket.
	 */
	private static DatagramFactory instance = new DatagramFactory();

	/** 所有引擎共用的访问票据，未登录时为空串 */
	private String accessTicket = "";

	private DatagramFactory() {
	}

	public static DatagramFactory getInstance() {
		return instance;
	}

	public void setAccessTicket(String accessTicket) {
		// Null is stored as an empty string, so the head's accessTicket is always a JSON string
		// and never JSON null.
		this.accessTicket = accessTicket == null ? "" : accessTicket;
	}

	/**
	 * 组装请求报文。"url" 不进入报文；字符串原样放入 body，
	 * 列表（如 picList、taskID）放成字符串数组，其他值转成字符串。
	 */
	public String getRequestParam(Map<String, Object> reqParam) {
		try {
			JSONObject head = new JSONObject();
			head.put("accessTicket", accessTicket);
			JSONObject body = new JSONObject();
			if (reqParam != null) {
				for (Map.Entry<String, Object> entry : reqParam.entrySet()) {
					String key = entry.getKey();
					if (key == null || "url".equals(key)) {
						continue;
					}
					Object value = entry.getValue();
					if (value == null) {
						body.put(key, "");
					} else if (value instanceof Collection) {
						JSONArray array = new JSONArray();
						for (Object item : (Collection<?>) value) {
							// Each item becomes a string, so a list of numbers such as [3, 7] is
							// sent as ["3","7"], and a null item becomes "".
							array.put(item == null ? "" : String.valueOf(item));
						}
						body.put(key, array);
					} else {
						// Numbers and booleans are sent as text too, e.g. Integer 10 becomes "10".
						body.put(key, String.valueOf(value));
					}
				}
			}
			JSONObject datagram = new JSONObject();
			datagram.put("head", head);
			datagram.put("body", body);
			return datagram.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers get null instead of an exception when any put fails.
			return null;
		}
	}
}
