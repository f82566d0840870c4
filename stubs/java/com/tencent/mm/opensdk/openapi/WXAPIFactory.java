// Stand-in for the WeChat Open SDK's WXAPIFactory: there is no WeChat app here. registerApp accepts the app id; sendReq
// reaches no WeChat, so a pay request stays unpaid: it answers false and no result comes back.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
