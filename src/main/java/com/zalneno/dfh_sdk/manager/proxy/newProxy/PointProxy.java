package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.utils.SpUtils;

/** The logged-in user's points. */
public class PointProxy {
	public interface PointsCallback {
		void onSuccess(String result);

		void onFailed(String errCode, String errInfo);
	}

	private final Context context;

	private PointProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PointProxy getInstance(Context context) {
		return new PointProxy(context);
	}

	/** Awards the points of an action (e.g. "PT00000000001006" for real-name verification). */
	public void productPoint(String pointCode, final PointsCallback cb) {
		PlatformClient.post("productPoint", SpUtils.getStringToSp(context, CachConstants.CURRENT_ACCESS_TICKET),
				PlatformClient.body("pointCode", pointCode), new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess(body);
					}

					@Override
					public void onFailed(String code, String msg) {
						cb.onFailed(code, msg);
					}
				});
	}
}
