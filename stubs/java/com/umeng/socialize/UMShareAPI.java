// Stand-in for Umeng share's UMShareAPI: one instance per app holding its share config. No platform is reached.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
	private static UMShareAPI instance;
	private UMShareConfig config = new UMShareConfig();

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void setShareConfig(UMShareConfig config) {
		this.config = config;
	}
}
