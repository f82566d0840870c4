package com.zalneno.dfh_sdk.utils;

import android.content.Context;

/** One cached string under a key: read with getValue (""), change with setValue, keep with save. */
public class CacheHelper {
	private final Context context;
	private final String key;
	private String value;

	public CacheHelper(Context context, String key) {
		this.context = context;
		this.key = "cache_" + key;
		this.value = SpUtils.getStringToSp(context, this.key);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public void save() {
		SpUtils.putValueToSp(context, key, value);
	}
}
