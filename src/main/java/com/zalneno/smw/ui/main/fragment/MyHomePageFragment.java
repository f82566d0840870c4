package com.zalneno.smw.ui.main.fragment;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.utils.SpUtils;

import android.content.Context;

/** The user's own page; told when the user's real-name verification went through. */
public class MyHomePageFragment extends BaseFragment {
	/** The avatar address's suffix: the time of the last avatar change, so that a new avatar is not taken from a cache. */
	public static String getAvatarSuffix(Context context) {
		return "?t=" + SpUtils.getStringToSp(context, CachConstants.CURRENT_PIC_TIME);
	}

	/** Re-reads the user, whose level changed. */
	public void onRealNameVerified() {
		if (mContext != null) {
			UserModelHolder.getInstance().refreshUserModel(mContext);
		}
	}
}
