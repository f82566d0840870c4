/*
 * Saves a nickname through UserProxy.changeUserInfo, in set mode (no arguments, or
 * SET_OR_CHANGE_NICKNAME 0) or change mode (1); the two modes differ only in the title. On success
 * the handler pops this page off the back stack at once. If the fragment then in
 * "fragment_container" is a LoginFragment, it asks that fragment to load the user details with the
 * stored access ticket.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

/**
 * 设置昵称（参数 SET_OR_CHANGE_NICKNAME 为 0：登录时账号尚无昵称，保存后回到登录页完成登录）或修改昵称（1）。
 */
public class UpdateNicknameFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private ClearEditText nicknameEdit;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any code other than 1 is a failed save, and the page stays open.
			if (msg.what != 1) {
				DialogUtil.toast(mContext, "保存昵称失败，请稍后再试");
				return;
			}
			FragmentManager fm = getFragmentManager();
			// The pop must happen immediately so that findFragmentById sees the fragment now
			// showing rather than this one.
			fm.popBackStackImmediate();
			Fragment login = fm.findFragmentById(ResUtil.getResofR(mContext).getId("fragment_container"));
			// When the fragment below is not a LoginFragment, only the pop happens.
			if (login instanceof LoginFragment) {
				((LoginFragment) login).loadUserDetail(SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("update_nickname_fragment"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		// Missing arguments count as set mode, and any value other than 0, not only 1, gives
		// change mode.
		boolean set = getArguments() == null || getArguments().getInt("SET_OR_CHANGE_NICKNAME") == 0;
		titleView = new TitleView(getView());
		titleView.setTitleText(set ? "设置昵称" : "修改昵称");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		nicknameEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etNickName"));
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("btnSave")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UIUtil.hideSoftInput(mContext, nicknameEdit);
		if (v == titleView.getBtnBack()) {
			popBack();
			return;
		}
		String nickname = nicknameEdit.getText().toString().trim();
		// The nickname is trimmed first, so a nickname made only of spaces is refused.
		if (TextUtils.isEmpty(nickname)) {
			DialogUtil.toast(mContext, "请输入昵称");
			return;
		}
		ChangeUserInfoRequest request = new ChangeUserInfoRequest();
		request.setNickName(nickname);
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
