// Stand-in for Umeng share's UMShareConfig (the options of the share API).
package com.umeng.socialize;

public class UMShareConfig {
	private boolean needAuthOnGetUserInfo;

	public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
		needAuthOnGetUserInfo = need;
		return this;
	}
}
