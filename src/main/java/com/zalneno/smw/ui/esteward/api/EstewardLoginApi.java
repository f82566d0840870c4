package com.zalneno.smw.ui.esteward.api;

import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;

/** Alipay login on the platform: the auth string for Alipay's AuthTask, and the login with its auth code. */
public class EstewardLoginApi {
	private static final EstewardLoginApi INSTANCE = new EstewardLoginApi();

	public static EstewardLoginApi getInstance() {
		return INSTANCE;
	}

	public void requestAliPayAuthInfo(ResponseCallback<String> callback) {
		EstewardApi.post("requestAliPayAuthInfo", PlatformClient.body(), String.class, callback);
	}

	/** The access ticket, or "" when the Alipay user is bound to no account yet. */
	public void aliPayLogin(String authCode, String areaCode, ResponseCallback<String> callback) {
		EstewardApi.post("aliPayLogin", PlatformClient.body("authCode", authCode, "areaCode", areaCode), String.class,
				callback);
	}

	/** Binds the Alipay user to the phone's account (SMS code checked) and gives the access ticket. */
	public void loginByAlipay(String authCode, String areaCode, String mobile, String code,
			ResponseCallback<String> callback) {
		EstewardApi.post("loginByAlipay", PlatformClient.body("authCode", authCode, "areaCode", areaCode, "mobile", mobile,
				"code", code), String.class, callback);
	}
}
