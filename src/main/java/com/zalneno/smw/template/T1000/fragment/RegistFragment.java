/*
 * First registration step: checks a phone number locally, asks UserProxy.verifyTelphoneNum whether
 * it is taken and, if it is free, stores it in BaseContext and opens CaptchaFragment with
 * "have_capata" false. The callback only posts a message carrying the phone, and the handler does
 * the navigation and the toasts on the thread that built the fragment.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

/**
 * 注册第一步：输入手机号。未注册的手机号记入 registName，进入 CaptchaFragment（验证码、密码、注册）。
 */
public class RegistFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private ClearEditText phoneEdit;

	/**
	 * 1 means the number is free (msg.obj is the phone), 2 means it is already registered, and
	 * anything else means the request failed.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The phone and the flag go into shared BaseContext state before the next fragment
				// is pushed.
				BaseContext.isPhoneRegist = true;
				BaseContext.appContext.registName = (String) msg.obj;
				CaptchaFragment fragment = new CaptchaFragment();
				Bundle args = new Bundle();
				args.putBoolean("have_capata", false);
				fragment.setArguments(args);
				pushFragment(fragment);
				break;
			case 2:
				DialogUtil.toast(mContext, "该手机号已注册，请直接登录");
				break;
			default:
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("regist_fragment"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("注册");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		phoneEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("btnNext")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UIUtil.hideSoftInput(mContext, phoneEdit);
		if (v == titleView.getBtnBack()) {
			popBack();
			return;
		}
		final String phone = phoneEdit.getText().toString().trim();
		// An empty number gets its own message before the format check runs.
		if (TextUtils.isEmpty(phone)) {
			DialogUtil.toast(mContext, "请输入手机号码");
			return;
		}
		if (!CommonUtil.isMobileNO(phone)) {
			DialogUtil.toast(mContext, "您输入的手机号有误，请重新输入");
			return;
		}
		UserProxy.getInstance(mContext).verifyTelphoneNum(phone, new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(String result) {
				// A result of "-1" maps to code 2 (already registered), and any other result, null
				// included, maps to 1. The phone is final so that the callback can pass it along
				// as msg.obj.
				handler.obtainMessage("-1".equals(result) ? 2 : 1, phone).sendToTarget();
			}

			@Override
			public void onFailed(String errorCode) {
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Page code and name returned to the statistics hooks that BaseFragment declares.
	 */
	@Override
	protected String statisticalPageCode() {
		return "m0502";
	}

	@Override
	protected String statisticalPageName() {
		return "注册";
	}
}
