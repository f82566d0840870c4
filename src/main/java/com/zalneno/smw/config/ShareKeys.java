package com.zalneno.smw.config;

/** Keys of the share platforms and the names of the app's own pictures. */
public class ShareKeys {
	/** per tab: {selected, normal} drawable names */
	public static final String[][] TAB_ICONS = {
			{ "tab_icon1_selected", "tab_icon1_normal" },
			{ "tab_icon2_selected", "tab_icon2_normal" },
			{ "tab_icon3_selected", "tab_icon3_normal" },
			{ "tab_icon4_selected", "tab_icon4_normal" },
			{ "tab_icon5_selected", "tab_icon5_normal" } };
	/** drawable name of the login screen's picture */
	public static final String LOGIN_CONTENT_IMAGE = "login_content_image";

	public static final String weixinAppId = "";
	public static final String weixinAppSecret = "";
	public static final String qqAppId = "";
	public static final String qqAppKey = "";
	public static final String sinaAppKey = "";
	public static final String sinaAppSecret = "";
}
