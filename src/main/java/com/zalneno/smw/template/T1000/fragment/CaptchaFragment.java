/*
 * Runs one registration screen: it sends an SMS code to the number in
 * AppContext.appContext.registName, verifies the typed code, checks the password pair, registers,
 * logs in and then loads the user's details. Network callbacks never touch views; they post
 * numbered messages to handler, which dismisses dialogs, shows toasts and starts the next step.
 * The success path runs next click → submitCaptcha → 3 → validatePassword → register → 7 → login →
 * 11 → loadUserDetail → 12, which broadcasts the login and finishes the activity. A
 * per-business-type daily send counter in SharedPreferences is read in sendCaptcha and updated in
 * handler case 2.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.UserRegistRequest;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PointProxy;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.model.MsgCode;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

public class CaptchaFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout rootLayout;
	private ClearEditText passwordEdit, passwordConfirmEdit, captchaEdit;
	private TextView getCaptchaButton;
	private Button nextButton;
	private CaptchaCountDownTimer countDownTimer;
	private Dialog progressDialog;
	private String loginToken;

	/**
	 * Read from the "have_capata" argument; when true, findView greys out the get-code button and
	 * starts the countdown at once.
	 */
	private boolean hasCaptcha = false;
	private boolean isPhoneRegist = false;
	/**
	 * 是否已输入验证码，未输入时需要将下一步按钮灰色且不可点击
	 */
	private boolean captchaFilled = false;

	@ Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isPhoneRegist = AppContext.isPhoneRegist;
		rootLayout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("captcha_fragment"), container, false);
		// The fragment must be created with an arguments Bundle, since getArguments() is
		// dereferenced directly; a missing key reads as false.
		hasCaptcha = getArguments().getBoolean("have_capata");
		return rootLayout;
	}

	@ Override
	protected void findView() {
		// registName must be at least 7 characters or substring throws; for "13812345678" the
		// slice is "1234" and replace gives "138****5678", replacing every occurrence of that
		// slice.
		String s = AppContext.appContext.registName.substring(3, 7);
		String mPhoneString = AppContext.appContext.registName.replace(s, "****");
		passwordEdit = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
		passwordConfirmEdit = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etPassword1"));
		captchaEdit = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
		getCaptchaButton = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		nextButton = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
		if (hasCaptcha == true) {
			getCaptchaButton.setEnabled(false);
			getCaptchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
			// 100 * 1000 ms is a 100-second lock ticking once per second; onTick writes the
			// remaining seconds into the button.
			countDownTimer = new CaptchaCountDownTimer(100 * 1000, 1000);
			countDownTimer.start();
		}

		initTitleView();

	}

	@ Override
	protected void setListener() {

		captchaEdit.addTextChangedListener(textWatcher);
		getCaptchaButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

	}

	@ Override
	public void onClick(View v) {
		// The keyboard is hidden before every click is dispatched, whichever view was tapped.
		UIUtil.hideSoftInput(mContext, captchaEdit);
		if (v == titleView.getBtnBack()) {

			// Cancelled before popping so the timer stops writing to the button of a view being
			// left.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			getActivity().getSupportFragmentManager().popBackStack();

		} else if (v == getCaptchaButton) {
			// Every outcome of sendCaptcha dismisses this dialog: the local limit check directly,
			// and handler cases 1, 2 and 6 otherwise.
			progressDialog = DialogUtil.showProgress(getActivity(), "提交中");

			sendCaptcha();
		} else if (v == nextButton) {
			UIUtil.hideSoftInput(mContext, captchaEdit);
			// Dismissed by handler case 3, 4 or 5; register later shows a dialog of its own.
			progressDialog = DialogUtil.showProgress(getActivity(), "提交中");

			submitCaptcha();
		}

	}

	/**
	 * 发送验证码
	 */
	private void sendCaptcha() {
		String mobileNumber = AppContext.appContext.registName;
		MsgCode msgCode = new MsgCode();
		// "04" for phone registration, otherwise "03"; submitCaptcha and handler case 2 pick the
		// same code, so the counters stay keyed per type.
		if (isPhoneRegist) {
			msgCode.BUSINESS_TYPE = "04";
		} else {
			msgCode.BUSINESS_TYPE = "03";
		}
		// Refuses locally without a network call once 10 codes went out today: a stored count of
		// 10 with today's time blocks the 11th, while a time from an earlier day lets the send
		// through.
		boolean isSameDay = DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(), "login_verify_send_time_" + msgCode.BUSINESS_TYPE));
		int times = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_" + msgCode.BUSINESS_TYPE, 0);
		if (isSameDay && times >= 10) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
			return;
		}
		UserProxy.getInstance(mContext).getCaptcha(mobileNumber, msgCode.BUSINESS_TYPE, new SendCaptchaCallback());

	}

	@ Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Cancels the countdown so no tick reaches the button after the fragment is destroyed.
	 */
	@ Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Undoes the greyed-out state set when a code is sent, so a new code can be requested.
	 */
	private void resetCaptchaButton() {
		getCaptchaButton.setEnabled(true);
		getCaptchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("hot_color")));
		getCaptchaButton.setText("获取验证码");
	}

	private class SendCaptchaCallback implements UserProxy.getCaptchaCallback {

		@ Override
		public void onSuccess() {
			handler.obtainMessage(2).sendToTarget();
		}

		@ Override
		public void onFailed(int errorcode) {
			// Server code 500501 goes to case 6, which shows the same over-limit toast as the
			// local check; any other failure goes to case 1.
			if (errorcode == 500501) {
				handler.obtainMessage(6).sendToTarget();
			} else {
				handler.obtainMessage(1).sendToTarget();
			}
		}
	}

	/**
	 * 提交输入的验证码点击下一步后进入设置密码步骤
	 */
	private void submitCaptcha() {
		String mobileNumber = AppContext.appContext.registName;
		// Kept in AppContext because register later sends it as the request's code.
		AppContext.appContext.vcode = captchaEdit.getText().toString();
		UserProxy.getInstance(mContext).vertifyCaptchaCode(mobileNumber, isPhoneRegist ? "04" : "03", captchaEdit.getText().toString(),
				new VerifyCaptchaCallback());
	}

	private class VerifyCaptchaCallback implements UserProxy.vertifyCaptchaCallback {

		@ Override
		public void onSuccess(boolean vertify) {
			// A completed call with a false result means a wrong code (case 4); a failed call is
			// case 5.
			if (vertify) {
				handler.obtainMessage(3).sendToTarget();
			} else {
				handler.obtainMessage(4).sendToTarget();
			}
		}

		@ Override
		public void onFailed(int errorcode) {
			handler.obtainMessage(5).sendToTarget();
		}
	}

	class CaptchaCountDownTimer extends CountDownTimer {
		public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@ Override
		public void onTick(long millisUntilFinished) {
			if (getCaptchaButton != null) {

				// Integer division drops the fraction, so 99500 ms left shows as 99.
				getCaptchaButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
			}
		}

		@ Override
		public void onFinish() {
			// Restores the button once the 100 seconds run out so another code can be requested.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if (getCaptchaButton != null) {
				resetCaptchaButton();
			}

		}
	}

	/**
	 * Built without a Looper argument, so messages are handled on the thread that created the
	 * fragment. Codes 1–6 cover sending and verifying the code; 7, 9–12 and 14 cover register,
	 * login and user details.
	 */
	public Handler handler = new Handler() {
		@ Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");
				// Success locks the button and restarts the countdown just as findView does when a
				// code already exists.
				hasCaptcha = true;
				getCaptchaButton.setEnabled(false);
				getCaptchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
				countDownTimer = new CaptchaCountDownTimer(100 * 1000, 1000);
				countDownTimer.start();

				String businessType;
				if (isPhoneRegist) {
					businessType = "04";
				} else {
					businessType = "03";
				}
				// An empty stored time starts the count at 1, a time from today adds one (3
				// becomes 4), and a time from another day resets both time and count to 1.
				String lastSendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_" + businessType);
				if (lastSendTime.isEmpty()) {
					SpUtils.putValueToSp(getActivity(), "login_verify_send_time_" + businessType, DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(), "login_verify_send_count_" + businessType, 1);
				} else {
					if (DateUtil.isSameDay(lastSendTime)) {
						int times = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_" + businessType, 0);
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count_" + businessType, times + 1);
					} else {
						SpUtils.putValueToSp(getActivity(), "login_verify_send_time_" + businessType, DateUtil.getCurrentDateStr());
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count_" + businessType, 1);
					}
				}

				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The dialog is dismissed first because register opens a fresh one if the password
				// passes.
				validatePassword();
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码错误");
				break;
			case 5:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case 6:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				break;
			case 7:
				// Registration succeeded, so the same name and password are used to log in.
				login();
				break;
			case 11:
				// Reached after login whether the points call succeeds or fails, using the token
				// saved in login's callback.
				DialogUtil.toast(getActivity(), "注册成功 ");
				loadUserDetail(loginToken);
				break;
			case 9:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "注册失败 ");
				break;
			case 10:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "登录失败 ");
				break;
			case 12:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The broadcast goes out before finish so listeners hear of the login while this
				// activity still exists.
				sendLoginBroadcast();
				getActivity().finish();
				break;
			case 14:
				// On a details failure the user model is refreshed and the activity still closes.
				UserModelHolder.getInstance().refreshUserModel(mContext);
				DialogUtil.imgtoast(mContext, "获取用户信息失败", (String) msg.obj);
				getActivity().finish();
				break;

			}
		}
	};
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@ Override
		public void onFocusChange(View view, boolean isFocused) {
			// While focused, the hint is parked in the view's tag and cleared; losing focus
			// restores it from the tag, so focus must be gained before it is lost.
			EditText editText = (EditText) view;
			if (!isFocused) {
				editText.setHint(editText.getTag().toString());
			} else {
				editText.setTag(editText.getHint().toString());
				editText.setHint("");
			}
		}
	};
	TextWatcher textWatcher = new TextWatcher() {

		@ Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The flag only changes while captchaEdit has focus, but the button state is reapplied
			// from the flag on every text change.
			if (captchaEdit.isFocused()) {
				if (s.length() > 0) {
					captchaFilled = true;
				} else {
					captchaFilled = false;
				}
			}

			if (captchaFilled) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}

		@ Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@ Override
		public void afterTextChanged(Editable s) {
			// The clear icon follows the text: shown when non-empty, hidden when empty.
			if (s.length() > 0) {
				captchaEdit.setClearIconVisible(true);
			} else {
				captchaEdit.setClearIconVisible(false);
			}

		}
	};

	private void validatePassword() {
		String password = passwordEdit.getText().toString();
		String passwordConfirm = passwordConfirmEdit.getText().toString();
		// Checks run in order and stop at the first failure: empty, length outside 6–20 (five
		// characters such as "abc12" fails), any space, then a mismatch with the confirmation.
		if (TextUtils.isEmpty(password)) {
			DialogUtil.toast(mContext, "密码不能为空!");
			return;

		}
		if (password.length() < 6 || password.length() > 20) {
			DialogUtil.toast(mContext, "密码应为6-20位字符");
			return;
		}
		if (password.contains(" ")) {
			DialogUtil.toast(mContext, "密码只能包含大小写字母、数字和符号（除空格）");
			return;
		}
		if (!password.equals(passwordConfirm)) {
			DialogUtil.toast(mContext, "两次密码输入不一致");
			return;
		}
		// Stored as plain text because register and login each hash it again.
		AppContext.appContext.registPsw = password;
		register();
	}

	/**
	 * 注册
	 */
	public void register() {
		Log.i("Nicker", "toRegist");

		progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
		// Strength is measured on the plain password before hashing.
		String registPswStrength = Integer.toString(CommonUtil.getPwdStrength(AppContext.appContext.registPsw)); // 密码强度
		// SHA-1 of the password bytes in the platform charset; login computes the same digest, so
		// both must use the same input.
		String registPsw = SHA1.getDigestOfString(AppContext.appContext.registPsw.getBytes());
		String sitId = SpUtils.getStringToSp(getActivity(), CachConstants.SELECTED_CITY_CODE); // 城市相关

		// 当前城市为默认城市时使用固定的站点编号
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT) {
			// The default city overrides any cached city code with a fixed site number.
			sitId = "100000";
		}
		// 用户ID
		SpUtils.putValueToSp(mContext, CachConstants.USER_INFO01, AppContext.appContext.registName);
		// 用户密码HASH
		SpUtils.putValueToSp(mContext, CachConstants.USER_INFO02, registPsw);
		SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 1);

		UserRegistRequest mRequest = new UserRegistRequest(); // API接口实例化
		// 设置账号信息
		mRequest.setNickName(AppContext.appTag);
		// The hash, not the plain password, is sent, matching the value cached under USER_INFO02
		// above.
		mRequest.setPassword(registPsw);
		mRequest.setPwdstrength(registPswStrength);
		mRequest.setLogin(AppContext.appTag);
		mRequest.setCode(AppContext.appContext.vcode);
		mRequest.setMobilenum(AppContext.appContext.registName);
		mRequest.setSiteId(sitId);
		UserProxy.getInstance(mContext).UserRegist(mRequest, new UserProxy.VertifyRegistCallback() {

			@ Override
			public void onSuccess(Object result) {
				Log.i("Regist", "onSuccess");
				handler.obtainMessage(7).sendToTarget();
			}

			@ Override
			public void onFailed(String code) {
				Log.i("Regist", "onFailed: " + code);
				handler.obtainMessage(9).sendToTarget();
			}
		});
	}

	/**
	 * 登录
	 */
	public void login() {
		String loginName = AppContext.appContext.registName;
		String loginPassWord = SHA1.getDigestOfString(AppContext.appContext.registPsw.getBytes());
		// Called only after register succeeds; the empty third argument is passed as is.
		UserProxy.getInstance(mContext).vertifyUserLoginInfo(loginName, loginPassWord, "", new UserProxy.VertifyLoginCallback() {
			@ Override
			public void onSuccess(String token) {
				// Saved before the points call so handler case 11 can pass it to loadUserDetail.
				loginToken = token;
				PointProxy.getInstance(mContext).productPoint("PT00000000001002", new PointProxy.PointsCallback() {
					@ Override
					public void onSuccess(String points) {
						handler.obtainMessage(11, points).sendToTarget();
					}

					@ Override
					public void onFailed(String code, String error) {
						handler.sendEmptyMessage(11);
					}
				});
			}

			@ Override
			public void onFailed(String error) {
				handler.obtainMessage(10).sendToTarget();
			}
		});

	}

	private final void loadUserDetail(String token) {
		UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {
			@ Override
			public void onSuccess() {
				String cityId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
				// Success moves to case 12; failure posts 14 with no payload.
				handler.sendEmptyMessage(12);
			}

			@ Override
			public void onFailed(int failedcode) {
				handler.obtainMessage(14).sendToTarget();
			}
		});
	}

	private void sendLoginBroadcast() {
		// Sent on the fragment's context with no extras; only the action string carries the event.
		Intent it = new Intent("user_login_success");
		mContext.sendBroadcast(it);

	}

	@ Override
	public void onResume() {
		super.onResume();
		// The next button is reapplied from captchaFilled each time the screen returns, so it
		// stays disabled until a code is typed.
		if (captchaFilled) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}

	}

	@ Override
	public void onPause() {
		super.onPause();
	}

	@ Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so no key event is handled here.
		return false;
	}

	@ Override
	protected String statisticalPageCode() {
		// Fixed code and name reported for page statistics.
		return "m0502";
	}

	@ Override
	protected String statisticalPageName() {

		return "注册_验证码";
	}

	private void initTitleView() {
		// Uses getView(), so it only works after onCreateView has returned the layout; findView
		// calls it at that point.
		titleView = new TitleView(this.getView());
		titleView.setTitleText("注册");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		// Routes back presses through onClick, which cancels the timer and pops the back stack.
		titleView.getBtnBack().setOnClickListener(this);

	}

}
