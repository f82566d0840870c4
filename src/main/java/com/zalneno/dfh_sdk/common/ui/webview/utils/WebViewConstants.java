package com.zalneno.dfh_sdk.common.ui.webview.utils;

/** Intent extras of WebViewActivity. */
public class WebViewConstants {
	/** boolean: hide the title bar's right (share) button */
	public static final String WV_IS_HIDE_RIGHT_ONE_KEY = "is_hide_right";
}
