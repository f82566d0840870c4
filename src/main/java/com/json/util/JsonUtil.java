package com.json.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** JSON text to beans (fastjson): a list of them, or one. */
public class JsonUtil {
	public static <T> List<T> toList(String json, Class<T> type) {
		return JSON.parseArray(json, type);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return JSON.parseObject(json, type);
	}
}
