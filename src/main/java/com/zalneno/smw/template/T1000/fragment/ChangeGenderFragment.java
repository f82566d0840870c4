/*
 * Lets the user pick a gender by tapping one of two views and saves it at once through
 * UserProxy.changeUserInfo. The request callback only posts a message, and the handler, bound to
 * the thread that built the fragment, pops back on success or shows a toast on failure. findView
 * must run before setListener, since it fills the views that setListener wires.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

/**
 * 修改性别：选择男（"1"）或女（"2"），保存后回到个人信息。
 */
public class ChangeGenderFragment extends BaseFragment implements View.OnClickListener {
	private View rootView, manView, womanView;

	/**
	 * Callbacks post here so that the UI work runs on the handler's thread: what 1 means saved,
	 * and any other value means a failure.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				popBack();
			} else {
				DialogUtil.toast(mContext, "修改性别失败，请稍后再试");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("change_gender_fragment"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("修改性别");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		manView = rootView.findViewById(ResUtil.getResofR(mContext).getId("tvMan"));
		womanView = rootView.findViewById(ResUtil.getResofR(mContext).getId("tvWoman"));
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(this);
		manView.setOnClickListener(this);
		womanView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.getBtnBack()) {
			popBack();
			return;
		}
		ChangeUserInfoRequest request = new ChangeUserInfoRequest();
		// Every click that is not the back button comes from manView or womanView, so anything
		// other than manView sends "2".
		request.setSex(v == manView ? "1" : "2");
		UserProxy.getInstance(mContext).changeUserInfo(request, new UserProxy.UserOperationCallback() {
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
}
