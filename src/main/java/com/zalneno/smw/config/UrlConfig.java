package com.zalneno.smw.config;

import com.zalneno.dfh_sdk.config.CityConfig;

/** Addresses of the platform's web pages, taken from the platform setting (CityConfig) by init(). */
public class UrlConfig {
	private static String baseUrl;

	public static void init() {
		baseUrl = CityConfig.getServerUrl() + "/web/";
	}

	public static String getBaseUrl() {
		if (baseUrl == null) {
			init();
		}
		return baseUrl;
	}
}
