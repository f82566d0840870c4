package com.zalneno.dfh_sdk.common;

public class Constants {
	/** log tag */
	public static final String PICKER = "Picker";
	/** web view extras of the page to share */
	public static final String SHARED_URL = "shared_url";
	public static final String SHARED_CONTENT = "shared_content";
	public static final String SHARED_TITLE = "shared_title";
	public static final String SHARED_IMAGE = "shared_image";
}
