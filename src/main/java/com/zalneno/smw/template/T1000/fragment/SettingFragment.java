/*
 * Shows the current account name and opens personal info for a logged-in user, or LoginActivity
 * for a visitor. It acts as the state listener of the PersonalInfoFragment it opens, and on logout
 * it asks the service page given to its constructor to rebuild its layout. onResume refreshes the
 * user model each time, so the account line also updates after the user returns from login.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.listener.OnPersonalStateChangedListener;
import com.zalneno.smw.template.AbsServiceFragment;
import com.zalneno.smw.template.T1000.activity.LoginActivity;

/**
 * Settings, opened from a service page's title button (layout "setting_fragment"): the logged-in user's personal
 * info (PersonalInfoFragment), or the login screen for a visitor. A logout there reloads the page that opened it.
 */
public class SettingFragment extends BaseFragment implements OnPersonalStateChangedListener {
	/**
	 * May be null when the no-argument constructor is used, and onLogout then does nothing.
	 */
	private final AbsServiceFragment page;
	private TextView accountView;

	public SettingFragment() {
		this(null);
	}

	public SettingFragment(AbsServiceFragment page) {
		this.page = page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(mContext).getLayout("setting_fragment"), container, false);
	}

	@Override
	protected void findView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("设置");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		accountView = (TextView) getView().findViewById(ResUtil.getResofR(mContext).getId("tvAccount"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh runs before the read on every resume, so the account shown follows the
		// latest login state.
		UserModelHolder.getInstance().refreshUserModel(mContext);
		UserModel user = UserModelHolder.getInstance().getUserModel();
		accountView.setText(user == null ? "未登录" : user.getmLogin());
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
		getView().findViewById(ResUtil.getResofR(mContext).getId("llPersonalInfo")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A visitor gets the login activity instead, so personal info opens only
						// when a user model exists.
						if (UserModelHolder.getInstance().getUserModel() == null) {
							startActivity(new Intent(mContext, LoginActivity.class));
							return;
						}
						PersonalInfoFragment info = new PersonalInfoFragment();
						// Registering this fragment as the listener is what lets onLogout reach
						// the service page.
						info.setStateListener(SettingFragment.this);
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.addToBackStack("PersonalInfoFragment");
						ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), info);
						// commitAllowingStateLoss lets the transaction go through even if the
						// activity state was already saved, and the back-stack entry lets the back
						// key return here.
						ft.commitAllowingStateLoss();
					}
				});
	}

	@Override
	public void onRefreshContent() {
	}

	@Override
	public void onHeadChanged() {
	}

	@Override
	public void onLogout() {
		if (page != null) {
			page.requestServiceLayout();
		}
	}
}
