package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyRealNameRequest;
import com.zalneno.dfh_sdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's accounts. A login keeps the access ticket (CachConstants.CURRENT_ACCESS_TICKET)
 * and the credentials; the later calls send that ticket. Callbacks run on a worker thread.
 */
public class UserProxy {
	public interface VertifyLoginCallback {
		void onSuccess(String result);

		void onFailed(String errorCode);
	}

	public interface UserOperationCallback {
		void onSuccess();

		void onFailed(int errorCode);
	}

	private final Context context;

	private UserProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UserProxy getInstance(Context context) {
		return new UserProxy(context);
	}

	private String ticket() {
		return SpUtils.getStringToSp(context, CachConstants.CURRENT_ACCESS_TICKET);
	}

	/** Password login (password = SHA1 hex); onSuccess gets the new access ticket. */
	public void vertifyUserLoginInfo(final String login, final String password, String code,
			final VertifyLoginCallback cb) {
		PlatformClient.post("vertifyUserLoginInfo", "", PlatformClient.body("login", login, "password", password,
				"code", code), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				SpUtils.putValueToSp(context, CachConstants.CURRENT_ACCESS_TICKET, body);
				SpUtils.putValueToSp(context, CachConstants.USER_INFO01, login);
				SpUtils.putValueToSp(context, CachConstants.USER_INFO02, password);
				SpUtils.putValueToSp(context, CachConstants.USER_INFO03, 1);
				cb.onSuccess(body);
			}

			@Override
			public void onFailed(String code, String msg) {
				cb.onFailed(code);
			}
		});
	}

	/** Reads the logged-in user's profile and keeps it as the active account. */
	public void getUserDetailInfo(final UserOperationCallback cb) {
		PlatformClient.post("getUserDetailInfo", ticket(), PlatformClient.body(), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				try {
					JSONObject json = new JSONObject(body);
					UserModel user = new UserModel();
					user.setmUserid(json.optString("userId"));
					user.setmLogin(json.optString("login"));
					user.setmLevel(json.optString("level"));
					user.setmHeaderPhotoUrl(json.optString("headPhotoUrl"));
					user.setmSex(json.optString("sex"));
					AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(context);
					adapter.insertOrUpdateProfile(context, user);
					adapter.setUserActiveStatus(user.getmUserid(), true);
					cb.onSuccess();
				} catch (JSONException e) {
					cb.onFailed(-1);
				}
			}

			@Override
			public void onFailed(String code, String msg) {
				cb.onFailed(toInt(code));
			}
		});
	}

	/** Sends a real-name request; onSuccess gets the request's id. */
	public void verifyRealName(VerifyRealNameRequest request, final VertifyLoginCallback cb) {
		PlatformClient.post("verifyRealName", ticket(), PlatformClient.body("idCardCode", request.getIdCardCode(),
				"name", request.getName(), "fpicture", request.getFpicture(), "bpicture", request.getBpicture()),
				new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess(body);
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(code);
					}
				});
	}

	static int toInt(String code) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
