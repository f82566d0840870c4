// Stand-in for Umeng share's UMShareAPI: one instance per app holding its share config. No platform is reached.
// Sign-in (doOauthVerify, getPlatformInfo) answers cancelled, unless a test set the answer of the next sign-in on a
// platform (answerNextSignIn). A platform's app counts as installed when its package is (WeChat com.tencent.mm,
// QQ com.tencent.mobileqq); Sina signs in on the web, so it always counts. Authorized = signed in since the start.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	/** action code of a sign-in (Umeng's ACTION_AUTHORIZE) and of reading the user's info (ACTION_GET_PROFILE) */
	public static final int ACTION_AUTHORIZE = 0;
	public static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;
	private static final Map<SHARE_MEDIA, Map<String, String>> nextAnswers = new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);
	private final EnumSet<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
	private UMShareConfig config = new UMShareConfig();

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** For tests: the next sign-in on the platform succeeds with this data (Umeng's keys: uid, openid, accessToken, ...). */
	public static synchronized void answerNextSignIn(SHARE_MEDIA platform, Map<String, String> data) {
		nextAnswers.put(platform, new HashMap<String, String>(data));
	}

	public void setShareConfig(UMShareConfig config) {
		this.config = config;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		if (platform == SHARE_MEDIA.SINA) {
			return true;
		}
		try {
			activity.getPackageManager().getPackageInfo(platform == SHARE_MEDIA.WEIXIN ? "com.tencent.mm" : "com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
		return authorized.contains(platform);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		signIn(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		signIn(platform, ACTION_GET_PROFILE, listener);
	}

	private void signIn(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		Map<String, String> data;
		synchronized (UMShareAPI.class) {
			data = nextAnswers.remove(platform);
		}
		listener.onStart(platform);
		if (data == null) {
			listener.onCancel(platform, action);
		} else {
			authorized.add(platform);
			listener.onComplete(platform, action, data);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
	}
}
