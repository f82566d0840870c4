package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.UserRegistRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyRealNameRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.UnbindResponse;
import com.zalneno.dfh_sdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's accounts. A login keeps the access ticket (CachConstants.CURRENT_ACCESS_TICKET)
 * and the credentials; the later calls send that ticket. Callbacks run on the main thread (a caller may
 * show the next screen from them).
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

	public interface getCaptchaCallback {
		void onSuccess();

		/** e.g. 500501 when the phone had its 10 codes of the day */
		void onFailed(int errorCode);
	}

	public interface vertifyCaptchaCallback {
		/** whether the code is the one last sent to the phone */
		void onSuccess(boolean success);

		void onFailed(int errorCode);
	}

	public interface VertifyRegistCallback {
		/** the new account's user id */
		void onSuccess(Object result);

		void onFailed(String errorCode);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
				"code", code), onMain(new PlatformClient.Callback() {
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
		}));
	}

	/** Keeps the ticket of a login that the platform gave (not "null", its answer for an unbound third-party id). */
	private void keepTicket(String ticket) {
		if (!"null".equals(ticket)) {
			SpUtils.putValueToSp(context, CachConstants.CURRENT_ACCESS_TICKET, ticket);
		}
	}

	/** A call whose answer is a ticket to keep, handed to cb. */
	private void login(String method, JSONObject body, final VertifyLoginCallback cb) {
		PlatformClient.post(method, "", body, onMain(new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				keepTicket(body);
				cb.onSuccess(body);
			}

			@Override
			public void onFailed(String code, String msg) {
				cb.onFailed(code);
			}
		}));
	}

	/** SMS login with the code of getCaptcha(mobile, "08"); onSuccess gets the new access ticket. */
	public void smsLoginInfo(String mobile, String code, String cityCode, VertifyLoginCallback cb) {
		login("smsLoginInfo", PlatformClient.body("mobile", mobile, "code", code, "areaCode", cityCode), cb);
	}

	/** WeChat login; onSuccess gets the ticket, or "null" when the WeChat id is bound to no account. */
	public void vertifyWeiXinLogin(String accessToken, String openid, String cityCode, VertifyLoginCallback cb) {
		login("vertifyWeiXinLogin", PlatformClient.body("accessToken", accessToken, "openid", openid, "areaCode",
				cityCode), cb);
	}

	/** Third-party login (type "01" Sina, "02" QQ, "03" WeChat); onSuccess gets the ticket. */
	public void vertifyUserThirdLogin(String accessToken, String type, String openId, String cityCode,
			VertifyLoginCallback cb) {
		login("vertifyUserThirdLogin", PlatformClient.body("accessToken", accessToken, "type", type, "openId", openId,
				"areaCode", cityCode), cb);
	}

	/** Binds the WeChat id to the phone (SMS code of getCaptcha) and logs in; onSuccess gets the ticket. */
	public void getWeiXinLoginAccessTicket(String accessToken, String openid, String cityCode, String mobile,
			String code, VertifyLoginCallback cb) {
		login("getWeiXinLoginAccessTicket", PlatformClient.body("accessToken", accessToken, "openid", openid,
				"areaCode", cityCode, "mobile", mobile, "code", code), cb);
	}

	/** Sends an SMS code to the phone for the business type ("08" SMS login, "03"/"04" register, "01" bind). */
	public void getCaptcha(String mobile, String businessType, final getCaptchaCallback cb) {
		PlatformClient.post("getCaptcha", "", PlatformClient.body("mobile", mobile, "businessType", businessType),
				onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess();
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				}));
	}

	public void vertifyCaptchaCode(String mobile, String businessType, String code, final vertifyCaptchaCallback cb) {
		PlatformClient.post("vertifyCaptchaCode", "", PlatformClient.body("mobile", mobile, "businessType",
				businessType, "code", code), onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess("true".equals(body));
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				}));
	}

	/** onSuccess gets "-1" when the phone already has an account. */
	public void verifyTelphoneNum(String mobile, final VertifyLoginCallback cb) {
		PlatformClient.post("verifyTelphoneNum", "", PlatformClient.body("mobile", mobile), onMain(new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				cb.onSuccess(body);
			}

			@Override
			public void onFailed(String code, String msg) {
				cb.onFailed(code);
			}
		}));
	}

	/** Registers an account (the SMS code of getCaptcha in request.code); onSuccess gets its user id. */
	public void UserRegist(UserRegistRequest request, final VertifyRegistCallback cb) {
		PlatformClient.post("UserRegist", "", PlatformClient.body("nickName", request.getNickName(), "password",
				request.getPassword(), "pwdstrength", request.getPwdstrength(), "login", request.getLogin(), "code",
				request.getCode(), "mobilenum", request.getMobilenum(), "siteId", request.getSiteId()),
				onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess(body);
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(code);
					}
				}));
	}

	/** Sets a new password (SHA1 hex) for the phone's account, proved by the SMS code of getCaptcha(mobile, "02"). */
	public void resetPassword(String mobile, String code, String password, final UserOperationCallback cb) {
		PlatformClient.post("resetPassword", "", PlatformClient.body("mobile", mobile, "code", code, "password",
				password), onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess();
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				}));
	}

	/** Tells the platform the device of the user's login (for push); no answer is awaited. */
	public void uploadDeviceData(String retainerCode, String imei, String osType, String macAddr, String osVer) {
		PlatformClient.post("uploadDeviceData", ticket(), PlatformClient.body("retainerCode", retainerCode, "imei",
				imei, "osType", osType, "macAddr", macAddr, "osVer", osVer), onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
					}

					@Override
					public void onFailed(String code, String msg) {
					}
				}));
	}

	/** Uploads the avatar (Base64 JPEG); the local account then has its new address. */
	public void updatePhotoByBase64(String userId, String photo, final UserOperationCallback cb, String ticket) {
		PlatformClient.post("updatePhotoByBase64", ticket, PlatformClient.body("userId", userId, "photo", photo),
				onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(context);
						UserModel user = adapter.getActiveAccount();
						if (user != null) {
							user.setmHeaderPhotoUrl(body);
							adapter.insertOrUpdateProfile(context, user);
						}
						cb.onSuccess();
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				}));
	}

	/** Changes the given (non-empty) fields of the logged-in user's profile; the local account follows. */
	public void changeUserInfo(final ChangeUserInfoRequest request, final UserOperationCallback cb) {
		PlatformClient.post("changeUserInfo", ticket(), PlatformClient.body("nickName", request.getNickName(), "sex",
				request.getSex(), "siteId", request.getSiteid()), onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(context);
						UserModel user = adapter.getActiveAccount();
						if (user != null && request.getSex() != null && !request.getSex().isEmpty()) {
							user.setmSex(request.getSex());
							adapter.insertOrUpdateProfile(context, user);
						}
						cb.onSuccess();
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				}));
	}

	/** Ends the ticket of the login on the platform; no answer is awaited. */
	public void logout() {
		PlatformClient.post("logout", ticket(), PlatformClient.body(), onMain(new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
			}

			@Override
			public void onFailed(String code, String msg) {
			}
		}));
	}

	/** Reads the logged-in user's profile and keeps it as the active account. */
	public void getUserDetailInfo(final UserOperationCallback cb) {
		PlatformClient.post("getUserDetailInfo", ticket(), PlatformClient.body(), onMain(new PlatformClient.Callback() {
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
		}));
	}

	/** Sends a real-name request; onSuccess gets the request's id. */
	public void verifyRealName(VerifyRealNameRequest request, final VertifyLoginCallback cb) {
		PlatformClient.post("verifyRealName", ticket(), PlatformClient.body("idCardCode", request.getIdCardCode(),
				"name", request.getName(), "fpicture", request.getFpicture(), "bpicture", request.getBpicture(),
				"hpicture", request.getHpicture(), "cardType", request.getCardType(), "cardNum", request.getCardNum()),
				onMain(new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess(body);
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(code);
					}
				}));
	}

	public interface UnbindAuthCallback {
		void onSuccess(UnbindResponse response);

		void onFailed(String code, String msg);
	}

	/** Unbinds the logged-in user's citizen card; the answer (on the main thread) says whether one was unbound. */
	public void unbindAuth(final UnbindAuthCallback cb) {
		final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
		PlatformClient.post("unbindAuth", ticket(), PlatformClient.body(), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				final UnbindResponse response = new UnbindResponse();
				try {
					response.setUnbindFlag(new JSONObject(body).optBoolean("unbindFlag"));
				} catch (JSONException e) {
					response.setUnbindFlag(false);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						cb.onSuccess(response);
					}
				});
			}

			@Override
			public void onFailed(final String code, final String msg) {
				main.post(new Runnable() {
					@Override
					public void run() {
						cb.onFailed(code, msg);
					}
				});
			}
		});
	}

	/** The callback, told on the main thread. */
	private static PlatformClient.Callback onMain(final PlatformClient.Callback cb) {
		return new PlatformClient.Callback() {
			@Override
			public void onSuccess(final String body, final String reply) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						cb.onSuccess(body, reply);
					}
				});
			}

			@Override
			public void onFailed(final String code, final String msg) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						cb.onFailed(code, msg);
					}
				});
			}
		};
	}

	/** A page (from 1) of the user's feedback thread: onSuccess gets {mapList:[..]}, newest first. */
	public void getFeedbackList(String cityCode, String pageNo, String pageSize, String accessTicket,
			final VertifyLoginCallback cb) {
		PlatformClient.post("getFeedbackList", accessTicket, PlatformClient.body("areaCode", cityCode, "pageNo", pageNo,
				"pageSize", pageSize), onMain(new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				cb.onSuccess(body);
			}

			@Override
			public void onFailed(String code, String msg) {
				cb.onFailed(code);
			}
		}));
	}

	/** Sends a feedback (with a contact, may be ""); onSuccess gets its id. */
	public void publishFeedback(String content, String contact, String cityCode, String accessTicket,
			final VertifyLoginCallback cb) {
		PlatformClient.post("publishFeedback", accessTicket, PlatformClient.body("content", content, "contact", contact,
				"areaCode", cityCode), onMain(new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				cb.onSuccess(body);
			}

			@Override
			public void onFailed(String code, String msg) {
				cb.onFailed(code);
			}
		}));
	}

	static int toInt(String code) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
