/*
 * Resets a forgotten password in two steps on one screen: the captcha button asks UserProxy to
 * send a code of business type "02" to the phone, and the next button sends the phone, the code
 * and the SHA-1 digest of the new password. Both requests answer through callbacks that post to
 * the handler, which shows the result as a toast and pops back once the reset succeeds. The phone
 * number is checked before either request.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

/**
 * 忘记密码：手机号收取验证码（业务类型 "02"），设置新密码后回到登录页。
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private ClearEditText phoneEdit, captchaEdit, passwordEdit;
	private TextView captchaButton;

	/**
	 * Message codes are 1 for code sent, 2 for send failed, 3 for reset done, and anything else
	 * for reset failed. For 2 and the failure case, arg1 carries the server error code, which
	 * picks a more specific toast.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");
				break;
			case 2:
				DialogUtil.toast(mContext, msg.arg1 == 500501 ? "您已超出尝试次数，请明天再试" : "验证码发送失败，请重新发送或更换手机号");
				break;
			case 3:
				DialogUtil.toast(mContext, "密码已重置，请重新登录");
				popBack();
				break;
			default:
				DialogUtil.toast(mContext, msg.arg1 == 900905 ? "验证码错误" : "重置密码失败，请稍后再试");
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("forget_password_fragment"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("忘记密码");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		phoneEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));
		captchaEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
		passwordEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
		captchaButton = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(this);
		captchaButton.setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("btnNext")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden first on every click, the back button included.
		UIUtil.hideSoftInput(mContext, phoneEdit);
		if (v == titleView.getBtnBack()) {
			popBack();
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		if (!CommonUtil.isMobileNO(phone)) {
			DialogUtil.toast(mContext, "您输入的手机号有误，请重新输入");
			return;
		}
		// From here on the phone is valid. The captcha branch returns after its request, so the
		// code below runs only for the next button.
		if (v == captchaButton) {
			UserProxy.getInstance(mContext).getCaptcha(phone, "02", new UserProxy.getCaptchaCallback() {
				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onFailed(int errorCode) {
					handler.obtainMessage(2, errorCode, 0).sendToTarget();
				}
			});
			return;
		}
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(captchaEdit.getText())) {
			DialogUtil.toast(mContext, "请输入验证码");
		} else if (password.length() < 6 || password.length() > 20 || password.contains(" ")) {
			DialogUtil.toast(mContext, "密码应为6-20位字符");
		} else {
			// Only the SHA-1 digest of the password's bytes is sent, not the plain password. The
			// captcha is sent as typed.
			UserProxy.getInstance(mContext).resetPassword(phone, captchaEdit.getText().toString(),
					SHA1.getDigestOfString(password.getBytes()), new UserProxy.UserOperationCallback() {
						@Override
						public void onSuccess() {
							handler.sendEmptyMessage(3);
						}

						@Override
						public void onFailed(int errorCode) {
							handler.obtainMessage(4, errorCode, 0).sendToTarget();
						}
					});
		}
	}
}
