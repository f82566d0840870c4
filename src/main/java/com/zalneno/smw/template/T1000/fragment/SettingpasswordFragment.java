/*
 * Sets a password for the phone number held by MainActivity. After checking the two entries, it
 * registers an account with UserRegistRequest, logs in with the same phone and SHA-1 digest, sets
 * USER_INFO03 in shared preferences, and loads the user's details. Each call starts from the
 * previous one's success callback, so any failure stops the chain and posts message 2. On success
 * the handler broadcasts "login_success_broadcast" and pops back.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.UserRegistRequest;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.main.activity.MainActivity;

/**
 * 设置密码：为绑定的手机号（MainActivity.bindPhoneNum，验证码 bindCaptcha）设置登录密码，开户后登录。
 */
public class SettingpasswordFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private ClearEditText passwordEdit, passwordConfirmEdit;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The chain can finish after the page has left its activity; without this check,
			// getActivity() below would be null.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 1) {
				DialogUtil.toast(mContext, "设置成功");
				getActivity().sendBroadcast(new android.content.Intent("login_success_broadcast"));
				popBack();
			} else {
				DialogUtil.toast(mContext, "设置密码失败，请稍后再试");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("settingpassword_fragment"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("设置密码");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		passwordEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
		passwordConfirmEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPassword1"));
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("btnNext")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.getBtnBack()) {
			popBack();
			return;
		}
		String password = passwordEdit.getText().toString();
		// The password must have 6 to 20 characters and no space, and the confirmation is compared
		// only after this check passes.
		if (password.length() < 6 || password.length() > 20 || password.contains(" ")) {
			DialogUtil.toast(mContext, "密码应为6-20位字符");
			return;
		}
		if (!password.equals(passwordConfirmEdit.getText().toString())) {
			DialogUtil.toast(mContext, "两次密码输入不一致");
			return;
		}
		// The cast requires this fragment to be hosted by MainActivity, which holds bindPhoneNum
		// and bindCaptcha.
		MainActivity main = (MainActivity) getActivity();
		final String phone = main.bindPhoneNum;
		// The digest is computed once and reused for both registration and login, so both send the
		// same value.
		final String hash = SHA1.getDigestOfString(password.getBytes());
		UserRegistRequest request = new UserRegistRequest();
		request.setPassword(hash);
		// The strength is computed from the plain password and sent as a decimal string.
		request.setPwdstrength(Integer.toString(CommonUtil.getPwdStrength(password)));
		request.setLogin(phone);
		request.setCode(main.bindCaptcha);
		request.setMobilenum(phone);
		request.setSiteId(CityConfig.getCityCode());
		UserProxy.getInstance(mContext).UserRegist(request, new UserProxy.VertifyRegistCallback() {
			@Override
			public void onSuccess(Object result) {
				UserProxy.getInstance(mContext).vertifyUserLoginInfo(phone, hash, "", new UserProxy.VertifyLoginCallback() {
					@Override
					public void onSuccess(String ticket) {
						// USER_INFO03 is set to 1 only after login succeeds and before the detail
						// request, so a failed detail request still leaves it set.
						SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 1);
						UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {
							@Override
							public void onSuccess() {
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onFailed(int errorCode) {
								handler.sendEmptyMessage(2);
							}
						});
					}

					@Override
					public void onFailed(String errorCode) {
						handler.sendEmptyMessage(2);
					}
				});
			}

			@Override
			public void onFailed(String errorCode) {
				handler.sendEmptyMessage(2);
			}
		});
	}
}
