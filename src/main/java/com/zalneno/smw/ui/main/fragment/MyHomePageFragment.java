package com.zalneno.smw.ui.main.fragment;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.UserModelHolder;

/** The user's own page; told when the user's real-name verification went through. */
public class MyHomePageFragment extends BaseFragment {
	/** Re-reads the user, whose level changed. */
	public void onRealNameVerified() {
		if (mContext != null) {
			UserModelHolder.getInstance().refreshUserModel(mContext);
		}
	}
}
