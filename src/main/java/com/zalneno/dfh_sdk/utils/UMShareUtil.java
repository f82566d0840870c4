/*
 * Wraps Umeng's UMShareAPI for one activity: it checks whether a platform's app is installed or
 * authorized, and starts either a sign-in that returns user info or a bare OAuth check, each
 * answered through the listener.
 */
package com.zalneno.dfh_sdk.utils;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Umeng's third-party sign-in for one activity. */
public class UMShareUtil {
	private final Activity activity;

	public UMShareUtil(Activity activity) {
		this.activity = activity;
	}

	public UMShareAPI getUMShareAPI() {
		// The API object is fetched for this activity on each call rather than kept.
		return UMShareAPI.get(activity);
	}

	public boolean isInstall(SHARE_MEDIA platform) {
		return getUMShareAPI().isInstall(activity, platform);
	}

	public boolean isAuthorize(SHARE_MEDIA platform) {
		return getUMShareAPI().isAuthorize(activity, platform);
	}

	/** Signs in (authorizing when needed) and reads the user's info: listener.onComplete gets it. */
	public void getAuthority(SHARE_MEDIA platform, UMAuthListener listener) {
		getUMShareAPI().getPlatformInfo(activity, platform, listener);
	}

	/**
	 * Authorizes only, without reading the user's info as getAuthority does.
	 */
	public void doOauthVerify(SHARE_MEDIA platform, UMAuthListener listener) {
		getUMShareAPI().doOauthVerify(activity, platform, listener);
	}
}
