// Stand-in for Umeng share's PlatformConfig: takes the keys of the share platforms; no platform is reached, so they
// are not kept.
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
	}
}
