package com.zalneno.smw.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.listener.IRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's state as the e-steward screens see it: the access ticket (token) and what refresh() reads
 * for it from the platform (user id, user type: "03" auditor, ...). Logged in = refreshed and holding a ticket.
 */
public class AppStateUtil {
	/** Set by refresh() once the user's state is read; cleared on logout. */
	public static boolean loggedIn;
	private static String userId = "";
	private static String userType = "";

	public static boolean isLoggedIn() {
		return loggedIn && !TextUtils.isEmpty(getToken());
	}

	/** Whether calls go with the SDK's account authorization (a logged-in ticket) rather than anonymously. */
	public static boolean isSdkAuth() {
		return isLoggedIn();
	}

	public static String getUserId() {
		return userId;
	}

	public static String getUserType() {
		return userType;
	}

	public static String getToken() {
		return SpUtils.getStringToSp(BaseContext.appContext, CachConstants.CURRENT_ACCESS_TICKET);
	}

	public static void saveToken(String token) {
		SpUtils.putValueToSp(BaseContext.appContext, CachConstants.CURRENT_ACCESS_TICKET, token == null ? "" : token);
	}

	/** The logged-in user's bound citizen card number ("" for none). */
	public static String getCardNo() {
		UserModel user = activeUser();
		return user == null || user.getCardnum() == null ? "" : user.getCardnum();
	}

	/** The ID number of the logged-in user's bound citizen card, as kept on the device ("" for none). */
	public static String getIdNo() {
		UserModel user = activeUser();
		return user == null || user.getmIdCardCode() == null ? "" : user.getmIdCardCode();
	}

	/** Asks the platform for the ID number of the user's bound card (getUserDetailInfo "idCardCode"); "" for none. */
	public static void requestIdNo(final IRequestListener listener) {
		PlatformClient.post("getUserDetailInfo", getToken(), PlatformClient.body(), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				String idNo;
				try {
					idNo = new JSONObject(body).optString("idCardCode");
				} catch (JSONException e) {
					idNo = "";
				}
				finish(listener, idNo);
			}

			@Override
			public void onFailed(String code, String msg) {
				finish(listener, "");
			}
		});
	}

	private static UserModel activeUser() {
		UserModelHolder.getInstance().refreshUserModel(BaseContext.appContext);
		return UserModelHolder.getInstance().getUserModel();
	}

	/** Reads the ticket's user state; the listener gets the answer (empty on failure) on the main thread. */
	public static void refresh(final IRequestListener listener) {
		PlatformClient.post("getStewardUser", getToken(), PlatformClient.body(), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				try {
					JSONObject json = new JSONObject(body);
					userId = json.optString("userId");
					userType = json.optString("userType");
					loggedIn = true;
				} catch (JSONException e) {
					body = "";
				}
				finish(listener, body);
			}

			@Override
			public void onFailed(String code, String msg) {
				loggedIn = false;
				finish(listener, "");
			}
		});
	}

	private static void finish(final IRequestListener listener, final String json) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFinished(json);
			}
		});
	}
}
