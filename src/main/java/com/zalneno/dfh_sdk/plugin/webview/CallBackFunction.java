package com.zalneno.dfh_sdk.plugin.webview;

/** The answer of a web page's bridge call. */
public interface CallBackFunction {
	void onCallBack(String data);
}
