package com.zalneno.smw.map;

/** The bike service's client identity: app id and version sent in each request head, and the signing key. */
public class AppConfig {
	public static final String APP_ID = "smw_bike";
	public static final String VERSION = "1.0";
	public static final String SIGN_KEY = "smw_bike_sign_key";
}
