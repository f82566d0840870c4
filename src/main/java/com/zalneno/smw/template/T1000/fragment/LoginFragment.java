/*
 * Drives the login screen: it reads an account and password, or a phone number and SMS code, or
 * starts a third-party authorization through the Umeng share API or the Alipay SDK, and turns each
 * result into a server ticket. Each network callback posts a numbered message to the shared
 * handler, which dismisses the progress dialog, shows a toast and, on success, moves on. Every
 * successful path ends in loadUserDetail, whose 1001 message uploads device info if needed,
 * broadcasts the login and goes through 1008 to finishLogin. finishLogin notifies the ticket
 * callback and the static finish listeners, then closes the activity or pops the fragment.
 * findView has to run before setListener and onResume, as both dereference the views it binds.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.UpdateService;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.UMShareUtil;
import com.zalneno.dfh_sdk.utils.alipay.AuthResult;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.config.ShareKeys;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.listener.IRequestListener;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.model.MsgCode;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.esteward.api.EstewardLoginApi;
import com.zalneno.smw.ui.esteward.api.ResponseCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment implements OnClickListener, UMAuthListener {

	public static String tagLogin = "tag_login";

	public static String tagGetProcess = "tag_get_process";

	ClearEditText usernameEdit;

	ClearEditText passwordEdit;

	TextView captchaButton;
	View captchaPanel;

	Button loginButton;

	public TextView welcomeView;
	public TextView linkView;
	public TextView agreementLinkView;

	private ImageView agreementCheck;

	/**
	 * Starts true, so the login button can be enabled without touching the agreement box;
	 * toggleAgreement flips it and updateLoginButton requires it.
	 */
	private boolean agreementChecked = true;

	/**
	 * Selects the mode: false means account and password (the password is hashed before sending),
	 * true means phone number and SMS code; changeLoginView toggles it, and the watchers and
	 * onClick branch on it.
	 */
	boolean captchaLogin = false;

	/**
	 * Track whether each field holds text; the watchers set them on every edit, and findView sets
	 * the username flag from the remembered name.
	 */
	private boolean usernameFilled = false;
	private boolean passwordFilled = false;

	ImageView weixinIcon;
	ImageView contentIcon;
	ImageView passIcon;
	ImageView qqIcon;
	ImageView weiboIcon;
	ImageView aliPayIcon;

	private View rootView;

	public LinearLayout thirdPanel, agreementPanel;

	TextView forgetPasswordView;
	TextView changeLoginView;

	/**
	 * Platform of the pending third-party authorization, set in onClick before the SDK call so
	 * that onComplete's follow-up loginThirdParty takes the right branch.
	 */
	private SHARE_MEDIA shareMedia;
	/**
	 * Raw data map from the last onComplete that carried data; loginThirdParty reads access_token
	 * and openid from it.
	 */
	private Map<String, String> authInfo;
	private boolean authorized;
	/**
	 * Elapsed-realtime stamps of the last QQ and WEIXIN authorization requests; a click within 500
	 * ms of the previous one is ignored. onResume resets both to 0, so the first click after
	 * returning always goes through.
	 */
	private long lastQqClickTime;
	private long lastWeixinClickTime;
	private UMShareUtil shareUtil;
	Dialog progressDialog;
	/**
	 * Cleared when QQ is found missing; while false, a QQ click only repeats the toast even if QQ
	 * is installed later, and only qqDownloadListener sets it back to true.
	 */
	boolean qqDownloadPrompted = true;
	/**
	 * Taken from the TO_LOGIN or not_clear_data extras; when true, message 1008 skips the success
	 * toast and the sourceType-specific bus events.
	 */
	boolean toLoginFlag = false;
	private boolean closeRealName = false;
	
	/**
	 * "1" or "2" select which extra bus event 1008 posts on success, and both post the same event
	 * in onDestroy; null or any other value posts neither.
	 */
	String sourceType;
	/**
	 * Static, so the list is shared by every instance; finishLogin calls onFinish2 on each entry
	 * in insertion order.
	 */
	private static final List<FinishListener> finishListeners = new LinkedList<FinishListener>();
	/**
	 * Optional and given only by the two-argument constructor; it receives the ticket in
	 * finishLogin and onLoginCancel when back is pressed.
	 */
	private AccessTicketProxy.OnAccessTicketAvaible ticketCallback;
	boolean captchaSent = false;
	private boolean dialogShown;
	
    public interface FinishListener {
        void onFinish2();
    }

    /**
     * Fragments are recreated by the framework through the no-argument constructor, hence the lint
     * suppression; a recreated instance has null sourceType and ticketCallback.
     */
    @SuppressLint("ValidFragment")
	public LoginFragment(AccessTicketProxy.OnAccessTicketAvaible ticketCallback, String sourceType) {
        super();
        this.sourceType = sourceType;
        this.ticketCallback = ticketCallback;
    }

    public LoginFragment() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Extras come from the hosting activity's intent, so they apply however the fragment
        // itself was created.
        Intent iin= getActivity().getIntent();
		toLoginFlag = iin.getBooleanExtra("TO_LOGIN", false) || iin.getBooleanExtra("not_clear_data", false);
		closeRealName = iin.getBooleanExtra("CLOSE_REALNAME", false); 
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("login_fragment"), container,false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the agreement icon from agreementChecked so the image matches the flag when
		// the fragment comes back to the foreground.
		if(agreementChecked)
			ImageUtil.setDefaulIco(mContext, agreementCheck, "agreement_select");
		else
			agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
		
		agreementLinkView.setClickable(false);
		
		lastQqClickTime = 0;
		lastWeixinClickTime = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected String statisticalPageName() {
		return "登录页";
	}

	@Override
	protected String statisticalPageCode() {
		return "m0501";
	}

	/**
	 * Sets the icon for the new state first (the opposite of the current flag), then flips the
	 * flag by XOR with true and recomputes the login button.
	 */
	private void toggleAgreement() {
		if(agreementChecked)
			agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
		else
			agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
		
		agreementChecked = agreementChecked^true;

		updateLoginButton();
	}

	/**
	 * Enables login only while agreementChecked is true and either both filled flags are set or
	 * both edit texts are non-empty; for example, both fields typed with the agreement unchecked
	 * leaves the button disabled.
	 */
	private void updateLoginButton() {
		if (((usernameFilled && passwordFilled && agreementChecked) || 
				(usernameEdit.getText().toString().length()>0 && passwordEdit.getText().toString().length()>0))
				&& agreementChecked) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * Moves captcha-request results onto the handler: success posts 1011 (count and countdown),
	 * error 500501 posts 1015 (the over-limit toast), and any other error posts 1010.
	 */
	private class CaptchaCallback implements UserProxy.getCaptchaCallback {

		@Override
		public void onSuccess() {
			handler.obtainMessage(1011).sendToTarget();
		}

		@Override
		public void onFailed(int errorCode) {
			if (errorCode == 500501) {
				handler.obtainMessage(1015).sendToTarget();
			} else {
				handler.obtainMessage(1010).sendToTarget();
			}
		}
	}

	/**
	 * Sends the trimmed username as the phone number with business type "08"; the caller has
	 * already shown the progress dialog, which the handler dismisses on each of the three
	 * outcomes.
	 */
	private void requestCaptcha() {
		String phone = usernameEdit.getText().toString().trim();
		MsgCode msg = new MsgCode();
		msg.BUSINESS_TYPE = "08";
		UserProxy.getInstance(mContext).getCaptcha(phone, msg.BUSINESS_TYPE, new CaptchaCallback());
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; every result is routed through
	 * it by message code, so callbacks from other threads, such as the Alipay worker, touch views
	 * only here.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Login fully succeeded and the user details are loaded; msg.obj holds the ticket,
			// which is passed on to 1008 after the app-state refresh, the device upload and the
			// broadcast.
			case 1001:// vertify
				AppStateUtil.refresh(new IRequestListener() {
					
					@Override
					public void onFinished(String json) {
					}
				});
				// The device upload happens only while this stored string is empty.
				String h =  SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO");
				if(h.isEmpty()) {
					uploadDeviceInfo();
				}
				if (progressDialog != null)
					progressDialog.dismiss();
				// Posted rather than handled inline, so 1008 runs after this case returns and
				// after any messages already queued.
				handler.obtainMessage(1008, msg.obj).sendToTarget();
				sendLoginBroadcast();
				break;
			// Dismisses the dialog and broadcasts the login without finishing the fragment.
			case 1012:
				if (progressDialog != null)
					progressDialog.dismiss();
				sendLoginBroadcast();
				break;
			// Generic failure; msg.obj is an Integer error code only when loadUserDetail posts it,
			// otherwise it is null and read as 0. Code 600 gets the network message, and any other
			// code gets a text chosen by captchaLogin.
			case 1002:// vertify
				if (progressDialog != null)
					progressDialog.dismiss();
				int errorCode = msg.obj != null ? (int) msg.obj : 0;
				if (errorCode == 600) {
					DialogUtil.toast(LoginFragment.this.mContext, "网络未连接，请稍后重试");
				} else {
					if (captchaLogin) {
						DialogUtil.toast(LoginFragment.this.mContext, "登录失败，请稍后重新登录");
					} else {
						DialogUtil.toast(LoginFragment.this.mContext, "手机号或密码不正确，请重新输入");
					}
				}
				break;
			case 1003:
				if (progressDialog != null)
					progressDialog.dismiss();
				sendLoginBroadcast();
				DialogUtil.toast(LoginFragment.this.mContext, "第三方登录成功 ");
				break;
			case 1004:
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "第三方登录失败");
				break;
			case 1005:
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "登录失败，请稍后重新登录");
				break;
			case 1006:
				if (progressDialog != null)
					progressDialog.dismiss();
				pushNicknameFragment();
				break;
			case 1007:
				Log.e("LoginFragment", "showPopupWindow");
				break;
			// Unless toLoginFlag is set, shows the success toast and posts the sourceType event;
			// the logout-success event is posted in either case, then finishLogin runs with the
			// ticket from msg.obj.
			case 1008:
			    if(toLoginFlag != true){
			        DialogUtil.toast(LoginFragment.this.mContext, "登录成功"); 
                    if(sourceType!=null && sourceType.equals("1")){			        
                        OttoUtil.getBusInstance().post("预警");
			        }else if(sourceType!=null && sourceType.equals("2")){
			            OttoUtil.getBusInstance().post("加号预警");
			        }
			        OttoUtil.getBusInstance().post("退出登录成功"); 
			    }
                OttoUtil.getBusInstance().post("退出登录成功"); 
				finishLogin((String) msg.obj);
				break;
			case 1010:
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			// Counts a successful send for the daily limit: an empty stored date starts the day at
			// 1, and a date from today adds one. The click handler has already rewritten a stale
			// date with count 0, so the first send of a new day ends at 1.
			case 1011:
				String stringDate = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_");
				if (stringDate.isEmpty()) {
					SpUtils.putValueToSp(getActivity(), "login_verify_send_time_", DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(), "login_verify_send_count_", 1);
				} else {
					boolean isToday = DateUtil.isSameDay(stringDate);
					if (isToday) {
						int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_", 0);
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count_", count + 1);
					}
				}
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "验证码已发送，请注意查收");
				captchaSent = true;
				captchaButton.setEnabled(false);
				captchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
				// Counts down 100000 ms in 1000 ms steps while the button is disabled; onTick
				// shows whole seconds by integer division, so 45500 ms left shows "已发送(45)".
				timer = new CaptchaTimer(100000, 1000);
				timer.start();
				break;
			case 1013:// vertify
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "验证码错误");
				break;
			case 1014:
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case 1015:
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "您已超出尝试次数，请明天再试或用密码登录");
				break;
			case 1016:
				if (progressDialog != null)
					progressDialog.dismiss();
				DialogUtil.toast(LoginFragment.this.mContext, "验证码不正确哦");
				break;
			// Alipay result from the worker thread; only status "9000" goes on to the server
			// login, and any other status shows the SDK memo or a default message.
			case 1017:
				// 支付宝
				AuthResult authResult = (AuthResult) msg.obj;
				String resultStatus = authResult.getResultStatus();
				if (resultStatus.equals("9000")) {
					// 授权成功
					loginWithAliPayResult(authResult);
				} else {
					// 失败
					DialogUtil.toast(LoginFragment.this.mContext,
							TextUtils.isEmpty(authResult.getMemo()) ? "支付宝第三方登录失败"
									: authResult.getMemo());
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Exchanges the auth code and the current city code for an access ticket. An empty ticket or
	 * the literal text "null" means no phone number is bound, so the user goes to
	 * BindPhoneNumCaptchaFragment with mode 1 and the auth result; otherwise the ticket is stored
	 * and loadUserDetail continues the common success path.
	 */
	private void loginWithAliPayResult(final AuthResult authResult) {
		EstewardLoginApi.getInstance().aliPayLogin(authResult.getAuthCode(), CityConfig.getCityCode(),
				new ResponseCallback<String>() {
					@Override
					public void onSuccess(String accessTicket) {
						if (TextUtils.isEmpty(accessTicket)
								|| accessTicket.equals("null")) {
							// 未绑定手机号
							if (progressDialog != null)
								progressDialog.dismiss();
							pushFragment(new BindPhoneNumCaptchaFragment(
									LoginFragment.this, 1, authResult));
						} else {
							SpUtils.putValueToSp(AppContext.appContext, CachConstants.CURRENT_ACCESS_TICKET, accessTicket);
							Log.d("LoginFragment", "第三方登录：onSuccess");
							loadUserDetail(accessTicket);
						}
					}

					@Override
					public void onFailure(String code, String msg) {
						Log.d("LoginFragment", "第三方登录：onFailed, " + code);
						handler.obtainMessage(1004).sendToTarget();
					}
				});
	}

	/**
	 * Single dispatcher for every view registered in setListener and initTitleView; the soft
	 * keyboard is hidden first on every click.
	 */
	@Override
	public void onClick(View view) {
		UIUtil.hideSoftInput(mContext, passwordEdit);
		UIUtil.hideSoftInput(mContext, usernameEdit);

		String username, password;
		if (view == loginButton) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}

			username = usernameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();

			// Both fields empty returns with no message; a single empty field names the missing
			// one.
			if (username.isEmpty() && password.isEmpty())
				return;

			if (TextUtils.isEmpty(username)) {
				DialogUtil.toast(mContext, "请输入用户名");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				if (captchaLogin) {
					DialogUtil.toast(mContext, "请输入验证码");
				} else {
					DialogUtil.toast(mContext, "请输入密码");
				}
				return;
			}

			// Remembers the username for the next visit, since findView pre-fills it. In password
			// mode the trimmed password is replaced by its SHA-1 digest before it is stored and
			// sent, with login kind 1; in captcha mode the stored password is cleared, kind 3 is
			// stored and the code is sent as typed.
			SpUtils.putValueToSp(mContext, CachConstants.USER_INFO01, username);
			if (!captchaLogin) {
				password = SHA1.getDigestOfString(password.getBytes());
				SpUtils.putValueToSp(mContext, CachConstants.USER_INFO02, password);
				SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 1);
			} else {
				SpUtils.putValueToSp(mContext, CachConstants.USER_INFO02, "");
				SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 3);
			}
			showLoginProgress();

			if (captchaLogin) {
				String cityCode = SpUtils.getStringToSp(LoginFragment.this.getActivity(), CachConstants.SELECTED_CITY_CODE);
				// Captcha login also sends the selected city code; error "900905" maps to 1016,
				// "600" to 1005, and anything else to 1002, whose obj is null, so it shows the
				// mode-dependent message.
				UserProxy.getInstance(mContext).smsLoginInfo(username, password, cityCode,
						new UserProxy.VertifyLoginCallback() {
							@Override
							public void onSuccess(String ticket) {
								Log.e("BaseAgent", "onSucces");
								loadUserDetail(ticket);
							}

							@Override
							public void onFailed(String errorCode) {
								int what;
								switch (errorCode) {
								case "900905":
									what = 1016;
									break;
								case "600":
									what = 1005;
									break;
								default:
									what = 1002;
									break;
								}

								handler.obtainMessage(what).sendToTarget();
							}
						});
			} else {
				// Password login sends an empty third argument; "600" maps to 1005 and every other
				// code to 1002.
				UserProxy.getInstance(mContext).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {

					@Override
					public void onSuccess(String ticket) {
						Log.e("BaseAgent", "onSucces");
						loadUserDetail(ticket);
					}

					@Override
					public void onFailed(String errorCode) {
						Log.e("BaseAgent", "onFailed: " + errorCode);
						int what = errorCode.equals(Integer.toString(600)) ? 1005 : 1002;
						handler.obtainMessage(what).sendToTarget();
					}
				});
			}
		} else if (view == aliPayIcon) {
			startAliPayLogin();
		} else if (view == weiboIcon) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}

			// Three cases: cached auth data is reused directly, an existing SINA authorization
			// fetches its data while the progress dialog shows, and otherwise a full OAuth verify
			// starts. Both SDK calls report back to onComplete.
			if (authorized && authInfo != null) {
				loginThirdParty();
			} else if (shareUtil.isAuthorize(SHARE_MEDIA.SINA)){
				showLoginProgress();
				shareMedia = SHARE_MEDIA.SINA;
				shareUtil.getAuthority(SHARE_MEDIA.SINA, this);
			} else {
				shareMedia = SHARE_MEDIA.SINA;
				shareUtil.doOauthVerify(SHARE_MEDIA.SINA, this);
			}
		} else if (view == qqIcon) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}

			// Needs both the prompt flag and an installed QQ client; otherwise the flag is cleared
			// and only a toast is shown.
			if (qqDownloadPrompted && shareUtil.isInstall(SHARE_MEDIA.QQ)){
				if (authorized && authInfo != null) {
					loginThirdParty();
				} else {
					// Debounce of 500 ms between authorization requests, measured on the monotonic
					// clock so wall-clock changes have no effect.
					if (SystemClock.elapsedRealtime() - lastQqClickTime > 500) {
						shareMedia = SHARE_MEDIA.QQ;
						shareUtil.getAuthority(SHARE_MEDIA.QQ, this);
						lastQqClickTime = SystemClock.elapsedRealtime();
					}
				}
			} else {
				qqDownloadPrompted = false;
				DialogUtil.toast(mContext, "检测到您的手机未安装QQ，请安装后重试");
			}
		} else if (view == weixinIcon) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}

			// Same three cases as SINA, but only with the client installed; the not-yet-authorized
			// case is debounced like QQ.
			if (shareUtil.isInstall(SHARE_MEDIA.WEIXIN)) {
				if (authorized && authInfo != null) {
					loginThirdParty();
				} else if (shareUtil.isAuthorize(SHARE_MEDIA.WEIXIN)) {
					showLoginProgress();
					shareMedia = SHARE_MEDIA.WEIXIN;
					shareUtil.getAuthority(SHARE_MEDIA.WEIXIN, this);
				} else {
					if (SystemClock.elapsedRealtime() - lastWeixinClickTime > 500) {
						shareMedia = SHARE_MEDIA.WEIXIN;
						shareUtil.getAuthority(SHARE_MEDIA.WEIXIN, this);
						lastWeixinClickTime = SystemClock.elapsedRealtime();
					}
				}
			} else {
				DialogUtil.toast(mContext, "检测到您的手机未安装微信，请安装后重试");
			}
		} else if (view == titleView.getRightButton()) {
			showRegister();
		} else if (view == forgetPasswordView) {
			showForgetPassword();
		} else if (view == changeLoginView) {
			// Switching mode always clears the code or password field. Entering captcha mode also
			// clears the username and limits both fields to digits, while leaving it restores text
			// input and a masked password.
			captchaLogin = !captchaLogin;
			if (!captchaLogin) {
				forgetPasswordView.setVisibility(View.VISIBLE);
				changeLoginView.setText("短信验证登录");
				loginButton.setText("登录");
				captchaPanel.setVisibility(View.GONE);
				passIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
				agreementPanel.setVisibility(View.GONE);
				passwordEdit.setText("");
				passwordEdit.setHint("密码");
				usernameEdit.setHint("用户名或手机号");
				usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				UIUtil.hideSoftInput(mContext, passwordEdit);
			} else {
				forgetPasswordView.setVisibility(View.GONE);
				changeLoginView.setText("账号密码登录");
				loginButton.setText("验证并登录");
				captchaPanel.setVisibility(View.VISIBLE);
				passIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_capa"));
				passwordEdit.setText("");
				passwordEdit.setHint("验证码");
				passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				usernameEdit.setHint("手机号");
				usernameEdit.setText("");
				usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				UIUtil.hideSoftInput(mContext, passwordEdit);
			}
		} else if (view == titleView.getBtnBack()) {
			// Stops the countdown so its callbacks stop, closes LoginActivity with RESULT_OK or
			// pops this fragment elsewhere, then reports the cancel to ticketCallback.
			if(timer!=null){
				timer.cancel();
			}
			Activity a = getActivity();
			if(a instanceof LoginActivity){
    			a.setResult(Activity.RESULT_OK);
    			a.finish();
			}
			else{
    			popBack();
			}
        	if(ticketCallback != null){
        		ticketCallback.onLoginCancel();
        	}
		} else if (view == captchaButton) {
			// An empty field does nothing and shows no message. Checks run in order: exactly 11
			// characters, then CommonUtil.isMobileNO, then the network.
			if (usernameEdit.getText().length() > 0) {
				if(usernameEdit.getText().length() != 11){
					DialogUtil.toast(mContext, "手机号码输入有误哦");
					return;
				}
				if (!CommonUtil.isMobileNO(usernameEdit.getText().toString())) {
					DialogUtil.toast(getActivity(), "短信罢工了，请稍后再试下");
					return;
				}
				if (!isNetwrokAvaiable()) {
					DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
					return;
				}
				// Daily limit of 10 sends: with today's date stored, the count must be below 10,
				// and any other stored date starts over at count 0 and always sends. For example,
				// count 9 today allows the tenth send, after which 1011 raises the count to 10 and
				// later clicks show the limit toast.
				boolean send = false;
				String stringDate = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_");
				boolean today = DateUtil.isSameDay(stringDate);
				
				if (today) {
					int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_", 0);
					if (count < 10) {
						send = true;
					}
				} else {
					send = true;
					SpUtils.putValueToSp(getActivity(), "login_verify_send_time_", DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(), "login_verify_send_count_", 0);
				}
				if(send){
					progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
					requestCaptcha();
				}else{
					DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试或用密码登录");
				}
			}
		} else if(view == agreementCheck){
			toggleAgreement();
		} else if(view == linkView){
			showAgreement();
		}
	}

	private void startAliPayLogin() {
		fetchAliPayOrderInfo();
	}

	/**
	 * Gets the auth info string from the server and passes it to authAliPayAsync; a failure here
	 * shows nothing.
	 */
	private void fetchAliPayOrderInfo() {
		EstewardLoginApi.getInstance()
				.requestAliPayAuthInfo(new ResponseCallback<String>() {
					@Override
					public void onSuccess(String orderInfo) {
						authAliPayAsync(orderInfo);
					}

					@Override
					public void onFailure(String code, String msg) {
					}
				});
	}

	/**
	 * AuthTask.authV2 blocks until the Alipay flow ends, so it runs on a new thread; the result
	 * returns through the handler as 1017, so view work stays on the handler's thread.
	 */
	private void authAliPayAsync(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				AuthTask alipay = new AuthTask(getActivity());
				// 调用授权接口，获取授权结果
				Map<String, String> result = alipay.authV2(orderInfo, true);

				AuthResult authResult = new AuthResult(result, true);

				Message msg = new Message();
				msg.what = 1017;
				msg.obj = authResult;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void showAgreement(){
		pushFragment(new AgreementFragment(true));
	}

	/**
	 * Common end of every login path once a ticket exists: it fetches the user's details. Success
	 * posts 1001 with the ticket, error 5555 posts 1006 to open the nickname screen, and any other
	 * error posts 1002 with the code boxed so case 1002 can read it.
	 */
	final void loadUserDetail(final String ticket) {
		UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {
			@Override
			public void onSuccess() {
				handler.obtainMessage(1001, ticket).sendToTarget();
			}

			@Override
			public void onFailed(int errorCode) {
				// 5555：尚未设置昵称
				if (errorCode == 5555) {
					handler.obtainMessage(1006).sendToTarget();
				} else {
					handler.obtainMessage(1002, Integer.valueOf(errorCode)).sendToTarget();
				}
			}
		});
	}

	/**
	 * Drives the resend countdown text on captchaButton; onFinish re-enables the button through
	 * resetCaptchaButton.
	 */
	class CaptchaTimer extends CountDownTimer {

		public CaptchaTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (timer != null) {
				timer.cancel();
			}
			if (captchaButton != null) {
				resetCaptchaButton();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (captchaButton != null)
				captchaButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Holds only the latest countdown; back and onDetach cancel it.
	 */
	CaptchaTimer timer;

	/**
	 * Sends the active account's user id (empty when no account is active), the device id, OS type
	 * "1", the SDK version and the Wi-Fi MAC address.
	 */
	final void uploadDeviceInfo() {
		UserModel activeAccount = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		String retainerCode = activeAccount != null ? activeAccount.getmUserid() : "";
		String imei = CommonUtil.getDeviceID(mContext);
		String osType = "1"; // android
		String osVer = CommonUtil.getSdkVersion(getActivity());
		String macAddr = ((WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		SpUtils.getStringToSp(getActivity(), "BAIDU_PUSH_CHANNEL_ID");
		UserProxy.getInstance(getActivity()).uploadDeviceData(retainerCode, imei, osType, macAddr, osVer);

	}

	/**
	 * The ticket callback and the static listeners are told first and the cached user model is
	 * refreshed; only then is the screen closed, by finishing LoginActivity with RESULT_CANCELED
	 * or by popping this fragment.
	 */
	final void finishLogin(String ticket) {
        Log.e("LoginFragment", "LoginFragment finish called!");
        if(ticketCallback != null){
            ticketCallback.onTakenTicket(ticket);
	    }
        for (FinishListener listener : finishListeners) {
            listener.onFinish2();
        }
        UserModelHolder.getInstance().refreshUserModel(mContext);
        Activity parentActivity = getActivity();
        if (parentActivity instanceof LoginActivity) {
            parentActivity.setResult(Activity.RESULT_CANCELED);
            Log.e("LoginFragment", "activity finish called!");
            parentActivity.finish();
        } else {
            Log.e("LoginFragment", "LoginFragment popBack, parent Activity is " + parentActivity.getClass().getName());
    		popBack();
        }
	}

	/**
	 * Implicit broadcast with the action login_success_broadcast for any registered receiver.
	 */
	final void sendLoginBroadcast() {
		Intent intent = new Intent("login_success_broadcast");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Passes 0 under SET_OR_CHANGE_NICKNAME to UpdateNicknameFragment; reached through 1006 when
	 * the details call reports 5555.
	 */
	final void pushNicknameFragment() {
		UpdateNicknameFragment fragment = new UpdateNicknameFragment();
		Bundle data = new Bundle();
		data.putInt("SET_OR_CHANGE_NICKNAME", 0);
		fragment.setArguments(data);
		pushFragment(fragment);
	}
	
	/**
	 * Both city branches pick hot_color, so the restored color does not depend on the city.
	 */
	private void resetCaptchaButton(){
		captchaButton.setEnabled(true);
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT) {
			captchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("hot_color")));
		} else {
			captchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("hot_color")));
		}
		captchaButton.setText("获取验证码");
	}

	private void initShareUtil() {
		shareUtil = new UMShareUtil(getActivity());
	}

	/**
	 * Binds every view by resource name through ResUtil, pre-fills the remembered username and
	 * applies the current mode. It also creates shareUtil, which onClick, onDestroy and
	 * onActivityResult rely on.
	 */
	@Override
	protected void findView() {
		initTitleView();

		thirdPanel = (LinearLayout) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("third_panel"));

		agreementPanel = (LinearLayout) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("agreement_panel"));

		welcomeView = (TextView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("tv_welcome"));
		welcomeView.setText("欢迎来到城市e管家");

		agreementCheck = (ImageView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("ivAgreement"));
        ImageUtil.setDefaulIco(mContext, agreementCheck, "agreement_select");

		linkView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvLink"));
		linkView.setText("城市e管家注册及隐私协议");

		agreementPanel.setVisibility(View.GONE);

		usernameEdit = (ClearEditText) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("et_username"));
		// Pre-fills from the value saved at the last login attempt; the caret moves to the end,
		// and usernameFilled follows it so the button logic starts in the right state.
		String rememberedUsername = SpUtils.getStringToSp(mContext,
				CachConstants.USER_INFO01);
		usernameEdit.setText(rememberedUsername);
		usernameEdit.setClearIconVisible(rememberedUsername.length() > 0);
		usernameEdit.setSelection(rememberedUsername.length());
		usernameEdit.setHint("用户名或手机号");
		usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		usernameFilled = !rememberedUsername.isEmpty();

		passIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_pass"));
		passwordEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("et_password"));

		forgetPasswordView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvForgetPassword"));

		captchaButton = (TextView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("btnGetCaptcha"));

		if(rememberedUsername.length()>0)
			captchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("hot_color")));
		
		captchaPanel = rootView.findViewById(ResUtil.getResofR(mContext).getId("captcha_panel"));

		changeLoginView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvChange"));

		contentIcon = (ImageView) rootView
				.findViewById(ResUtil.getResofR(mContext).getId("ivContent"));
		contentIcon
				.setImageResource(ResUtil.getResofR(mContext).getDrawable(ShareKeys.LOGIN_CONTENT_IMAGE));

		weixinIcon = (ImageView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("iv_weixin"));

		qqIcon = (ImageView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("iv_qq"));

		agreementLinkView = (TextView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("tvAgreement"));

		weiboIcon = (ImageView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("iv_weibo"));

		aliPayIcon = (ImageView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("ivAliPay"));

		loginButton = (Button) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("btn_login"));
		// setOnClickListener in setListener makes the view clickable again, so clicks are gated by
		// setEnabled, not by this call.
		loginButton.setClickable(false);

		// captchaLogin is false on a new instance, so the password branch normally runs here.
		if (captchaLogin) {
			forgetPasswordView.setVisibility(View.GONE);
			changeLoginView.setText("账号密码登录");
			loginButton.setText("登  录");
			captchaPanel.setVisibility(View.VISIBLE);
			passIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_capa"));
			passwordEdit.setText("");
			passwordEdit.setHint("验证码");
			passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			UIUtil.hideSoftInput(mContext, passwordEdit);
		} else {
			forgetPasswordView.setVisibility(View.VISIBLE);
			changeLoginView.setText("短信验证登录");
			loginButton.setText("登录");
			captchaPanel.setVisibility(View.GONE);
			passIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
			agreementPanel.setVisibility(View.GONE);
			passwordEdit.setText("");
			passwordEdit.setHint("密码");
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			UIUtil.hideSoftInput(mContext, passwordEdit);
		}
		
		initShareUtil();
	}

	/**
	 * Updates usernameFilled on each edit; in captcha mode the button state goes through
	 * updateLoginButton, which includes the agreement, while in password mode only the two filled
	 * flags count.
	 */
	TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				usernameFilled = true;
			} else {
				usernameFilled = false;
			}
			if (captchaLogin) {
				if (s.length() > 0) {
					// Every branch sets hot_color, so the captcha text color stays the same
					// whatever the text or city.
					if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT) {
						captchaButton.setTextColor(getResources().getColor(
								ResUtil.getResofR(mContext).getColor("hot_color")));
					} else {
						captchaButton.setTextColor(getResources().getColor(
								ResUtil.getResofR(mContext).getColor("hot_color")));
					}
				} else {
					captchaButton.setTextColor(getResources().getColor(
							ResUtil.getResofR(mContext).getColor("hot_color")));
				}
				updateLoginButton();
			} else {
				if (usernameFilled && passwordFilled) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the clear icon in step with whether the field has text.
			usernameEdit.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * Mirrors usernameWatcher for the second field, updating passwordFilled and the button, and
	 * showing the clear icon only while text is present.
	 */
	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				passwordFilled = true;
			} else {
				passwordFilled = false;
			}
			if (captchaLogin) {
				updateLoginButton();
			} else {
				if (usernameFilled && passwordFilled)
					loginButton.setEnabled(true);
				else
					loginButton.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			passwordEdit.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * Focus listeners show the clear icon only on the focused field and only when it has text; all
	 * clickable views share onClick.
	 */
	@Override
	protected void setListener() {
		passwordEdit.addTextChangedListener(passwordWatcher);
		usernameEdit.addTextChangedListener(usernameWatcher);

		passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				passwordEdit.setClearIconVisible(passwordEdit.getText()
						.length() > 0);
				usernameEdit.setClearIconVisible(false);
			}
		});

		usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				usernameEdit.setClearIconVisible(usernameEdit.getText()
						.length() > 0);
				passwordEdit.setClearIconVisible(false);
			}
		});

		weixinIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		weiboIcon.setOnClickListener(this);
		aliPayIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		changeLoginView.setOnClickListener(this);
		captchaButton.setOnClickListener(this);
		agreementCheck.setOnClickListener(this);
		linkView.setOnClickListener(this);
		agreementLinkView.setOnClickListener(this);
	}

	/**
	 * Returns false so key events are not consumed here.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Cancels the countdown so that onTick and onFinish stop touching captchaButton after detach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (timer != null)
			timer.cancel();
	}
	
    /**
     * Both sourceType values post the same return event. Releases the Umeng share API; shareUtil
     * comes from findView, so this relies on the view having been built.
     */
    @Override
    public void onDestroy() {
        if(sourceType!=null && sourceType.equals("1")){                   
            OttoUtil.getBusInstance().post("预警通知返回");
        }else if(sourceType!=null && sourceType.equals("2")){
            OttoUtil.getBusInstance().post("预警通知返回");
        }
        shareUtil.getUMShareAPI().release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The Umeng share API needs activity results to complete authorizations that pass through
	    // another app.
	    shareUtil.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Token and open id from the last onComplete; they are also saved to preferences, and
	 * loginThirdParty reloads them from there when they are null.
	 */
	private String weixinToken;
	private String openId;

    /**
     * Two server paths: WEIXIN uses vertifyWeiXinLogin with the saved token and open id, and the
     * literal "null" ticket means a blank account that must bind a phone (mode 0). The other
     * platforms use vertifyUserThirdLogin with type "01" for SINA or "02" for QQ. Both end in
     * loadUserDetail or message 1004.
     */
    private void loginThirdParty() {
	    // For any platform except SINA, empty in-memory values are loaded from the preferences
	    // that onComplete writes.
	    if (shareMedia != SHARE_MEDIA.SINA && weixinToken == null) {
    		weixinToken = SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
    		openId = SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
	    }
	    if (shareMedia == SHARE_MEDIA.WEIXIN) {
			final String weixin_token = weixinToken;
			final String openid2 = openId;
			final String cityCode = SpUtils.getStringToSp(mContext,
					CachConstants.SELECTED_CITY_CODE);
			UserProxy.getInstance(mContext).vertifyWeiXinLogin(weixin_token, openid2, cityCode,
					new UserProxy.VertifyLoginCallback() {
						@Override
						public void onSuccess(String accessTicket) {
							if (accessTicket.equals("null")) {
								// 微信空白账户，提示绑定手机号
								if (progressDialog != null)
									progressDialog.dismiss();
								pushFragment(new BindPhoneNumCaptchaFragment(
										LoginFragment.this, 0, null));
							} else {
								SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 2);
								SpUtils.putValueToSp(mContext, "third_platform", SHARE_MEDIA.WEIXIN.name());
								Log.d("LoginFragment", "第三方登录：onSuccess");
								loadUserDetail(accessTicket);
							}
						}
						@Override
						public void onFailed(String errorCode) {
							Log.d("LoginFragment", "第三方登录：onFailed, " + errorCode);
							handler.obtainMessage(1004).sendToTarget();
						}
					});
			return;
	    }

	    String accessTicket;
	    // The ticket sent is authInfo's access_token when present, otherwise weixinToken,
	    // otherwise empty; authInfo must already be set by onComplete.
	    Object accessToken = authInfo.get("access_token");
	    if (accessToken != null) {
	    	accessTicket = accessToken.toString();
	    } else {
	    	accessTicket = weixinToken != null ? weixinToken : "";
	    }

	    String type;
		// Any platform other than these three, null included, is rejected with an exception before
		// any request is made.
		if (shareMedia == SHARE_MEDIA.SINA) {
			openId = null;
			type = "01"; // 新浪微博
		} else if (shareMedia == SHARE_MEDIA.QQ) {
			openId = "YOUR_QQ_APP_ID";
			type = "02"; // QQ
		} else if (shareMedia == SHARE_MEDIA.WEIXIN) {
            if (openId == null) {
                openId = authInfo.get("openid").toString();
            }
			type = "03";
		} else {
		    throw new NullPointerException("platform is null");
		}

		showLoginProgress();
		final String accessTicketFinal = accessTicket;
		String cityCode = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		UserProxy.getInstance(mContext).vertifyUserThirdLogin(accessTicketFinal, type, openId, cityCode, new UserProxy.VertifyLoginCallback() {

			@Override
			public void onSuccess(String accessTicket) {
					// Clears the remembered username so the next visit does not pre-fill it, and
					// stores login kind 2 and the platform name.
					SpUtils.putValueToSp(mContext, CachConstants.USER_INFO01, "");
					SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 2);
					SpUtils.putValueToSp(mContext, "third_platform", shareMedia.name());
					Log.d("LoginFragment", "第三方登录：onSuccess");
					loadUserDetail(accessTicket);
			}

			@Override
			public void onFailed(String errorCode) {
				Log.d("LoginFragment", "第三方登录：onFailed, " + errorCode);
					handler.obtainMessage(1004).sendToTarget();
			}
		});
	}

	/**
	 * Reuses a dialog that is still showing so repeated taps do not stack dialogs; progressDialog
	 * is shared by all flows and dismissed by the handler.
	 */
	private void showLoginProgress() {
		if(progressDialog == null || !progressDialog.isShowing())
			progressDialog = DialogUtil.showProgress(getActivity(), "登录中");
	}
	
    @Override
    public void onStart(SHARE_MEDIA arg0) {}

	/**
	 * Receives the result of getAuthority or doOauthVerify: it caches the map, saves the token and
	 * open id for later WEIXIN logins, then calls loginThirdParty for the platform chosen in
	 * onClick. A null map only dismisses the dialog.
	 */
	@Override
	public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> data) {
		if (data != null) {
			authInfo = data;

			StringBuilder sb = new StringBuilder();
			Set<String> keys = data.keySet();
			for (String key : keys) {
				sb.append(key + ";");
			}
			Log.d("LoginFragment", "info: " + sb.toString());
			
			weixinToken = data.get("accessToken");
			openId = data.get("openid");
			SpUtils.putValueToSp(mContext, "WEIXIN_TOKEN", weixinToken);
			SpUtils.putValueToSp(mContext, "WEIXIN_OPENID", openId);

			loginThirdParty();
		} else {
			Log.d("LoginFragment", "发生错误：" + arg1);
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA platform, int arg1) {
		System.out.println("取消了");
	}

	@Override
	public void onError(SHARE_MEDIA platform, int arg1, Throwable arg2) {
		Log.e("LoginFragment", platform.name() + " : " + arg2.toString());
	}

	/**
	 * Replaces this fragment without a back-stack entry, while showForgetPassword adds its
	 * transaction under "loginfragment" so back returns here. commitAllowingStateLoss commits even
	 * after state is saved, and that change may then be lost on restore.
	 */
	private void showRegister() {
		RegistFragment registfragment = new RegistFragment();
		FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
		tran.replace(ResUtil.getResofR(mContext).getId("fragment_container"), registfragment);
        tran.commitAllowingStateLoss();
	}

	private void showForgetPassword() {
		ForgetPasswordFragment forgetpasswordfragment = new ForgetPasswordFragment();
		FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
		tran.addToBackStack("loginfragment");
		tran.replace(ResUtil.getResofR(mContext).getId("fragment_container"), forgetpasswordfragment);
        tran.commitAllowingStateLoss();
	}

	/**
	 * TitleView wraps getView(), so this runs only after onCreateView has returned rootView; both
	 * buttons are handled in onClick.
	 */
	private void initTitleView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("登录");
		titleView.getRightButton().setText("      注册");
		titleView.getRightButton().setOnClickListener(this);
		titleView.getRightButton().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
	}

	/**
	 * Click handler that holds the dialog it closes; dismissDialog also clears dialogShown.
	 */
	abstract class DialogClickListener implements OnClickListener {
		Dialog dialog;
	    void dismissDialog() {
			if (dialog != null) {
				dialog.dismiss();
				dialogShown = false;
			}
		}
	}
	
    /**
     * 下载微信的对话框
     */
    private final DialogClickListener weixinDownloadListener = new DialogClickListener() {
        // Starts UpdateService with the download URL, notification name and icon, local file name
        // and download type 2, then closes the dialog.
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, UpdateService.class);

            // 下载地址
            intent.putExtra(UpdateService.DOWNLOAD_URL,
                    "https://dldir1.qq.com/weixin/android/weixin610android540.apk");
            // 应用名字，用于通知
            intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "微信");
            // 图标，用于通知
            intent.putExtra(UpdateService.DOWNLOAD_ICON, ResUtil.getResofR(
                    mContext).getDrawable("weixin_login"));
            // 本地文件名字，用于保存下载到本地之后的存储路径
            intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME,
                    "weixin610android540.apk");
            // 下载类型，用于安装时文件类型
            intent.putExtra(UpdateService.DOWNLOAD_TYPE, 2);

            activity.startService(intent);

            dismissDialog();
        }
    };
    
    /**
     * 下载QQ的对话框
     */
    private final DialogClickListener qqDownloadListener = new DialogClickListener() {
        // Same download request with type 1; it also sets qqDownloadPrompted back to true so later
        // QQ clicks try authorization again.
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, UpdateService.class);

            // 下载地址
            intent.putExtra(UpdateService.DOWNLOAD_URL,
                    "https://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk");
            // 应用名字，用于通知
            intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "QQ");
            // 图标，用于通知
            intent.putExtra(UpdateService.DOWNLOAD_ICON, ResUtil.getResofR(
                    mContext).getDrawable("qq_login"));
            // 本地文件名字，用于保存下载到本地之后的存储路径
            intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME,
                    "mobileqq_android.apk");
            // 下载类型，用于安装时文件类型
            intent.putExtra(UpdateService.DOWNLOAD_TYPE, 1);

            activity.startService(intent);

            dismissDialog();
            qqDownloadPrompted = true;
        }
    };
}
