// Stand-in for the Baidu push SDK's PushConstants: the login type the app passes to PushManager.startWork,
// plus the broadcast action and extra names this stand-in's PushManager and PushMessageReceiver share.
package com.baidu.android.pushservice;

public class PushConstants {

	/** startWork login type: the third argument is the API key of the app. */
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** Action of the broadcast that hands push results (here: the bind result) to the app's receiver. */
	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** Extra naming what the broadcast reports. */
	static final String EXTRA_METHOD = "method";
	/** EXTRA_METHOD value of a bind result. */
	static final String METHOD_BIND = "method_bind";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final String EXTRA_APP_ID = "app_id";
	static final String EXTRA_USER_ID = "user_id";
	static final String EXTRA_CHANNEL_ID = "channel_id";
	static final String EXTRA_REQUEST_ID = "request_id";

	/** Bind error code when startWork got no API key. */
	static final int ERROR_NO_API_KEY = 10001;

	private PushConstants() {
	}
}
