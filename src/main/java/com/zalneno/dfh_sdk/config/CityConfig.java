package com.zalneno.dfh_sdk.config;

/**
 * The city platform the app talks to. Its address is the setting "smw.platform" (a system
 * property, default http://127.0.0.1:18081).
 */
public class CityConfig {
	public enum PROTYPE {
		PRODUCTION, TEST
	}

	public enum CITYLIST {
		DEFAULT, SCHOOL
	}

	public static PROTYPE CURRENT_TYPE = PROTYPE.PRODUCTION;

	/** The platform's address, without a trailing slash. */
	public static String getServerUrl() {
		return System.getProperty("smw.platform", "http://127.0.0.1:18081");
	}

	/** Base of the platform's pictures: a picture is getCityImagelUrl() + "get" + its path. */
	public static String getCityImagelUrl() {
		return getServerUrl() + "/image/";
	}

	public static CITYLIST getCurrentCity() {
		return CITYLIST.DEFAULT;
	}

	/** The city of this build ("100000" for the default city). */
	public static String getCityCode() {
		return "100000";
	}

	/** Drawable name of a service without its own icon. */
	public static String getDefaultIcon() {
		return "default_service_icon";
	}

	/** The name the protocols carry in their titles. */
	public static String getProtocoalHeadName() {
		return "智慧城市";
	}

	/** The version check (UpdateUtil): the platform's "checkVersion". */
	public static String getCspUrl50() {
		return getServerUrl() + "/platform/checkVersion";
	}

	/** Base of the install packages: a package is getUpdateServer() + its download_path. */
	public static String getUpdateServer() {
		return getServerUrl() + "/download/";
	}

	/** Drawable name of the app's icon. */
	public static String getAppIcon() {
		return "zjg_launcher";
	}
}
