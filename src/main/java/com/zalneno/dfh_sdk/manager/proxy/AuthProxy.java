package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

import com.zalneno.dfh_sdk.manager.proxy.model.request.AuthCardRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.AuthCardResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Citizen-card checks on the platform. Callbacks run on a worker thread. */
public class AuthProxy {
	public interface AuthCardCallback {
		void onSuccess(AuthCardResponse response);

		void onFailed(String msg);
	}

	private AuthProxy() {
	}

	public static AuthProxy getInstance(Context context) {
		return new AuthProxy();
	}

	/** Whether the card number and the holder's name belong together; if so, with the holder's ID number. */
	public void authCard(AuthCardRequest request, final AuthCardCallback cb) {
		PlatformClient.post("authCard", "", PlatformClient.body("cardNo", request.getCardNo(), "name", request.getName()),
				new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						try {
							JSONObject json = new JSONObject(body);
							AuthCardResponse response = new AuthCardResponse();
							response.setCheckResult(json.optBoolean("checkResult"));
							response.setIdCard(json.optString("idCard"));
							cb.onSuccess(response);
						} catch (JSONException e) {
							cb.onFailed(e.getMessage());
						}
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(msg);
					}
				});
	}
}
