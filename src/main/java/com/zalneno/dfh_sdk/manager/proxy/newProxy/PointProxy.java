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

	/** The logged-in user's points: onSuccess gets {points}. */
	public void getPointBySiteid(PointsCallback cb) {
		call("getPointBySiteid", PlatformClient.body(), cb);
	}

	/**
	 * The state of an action's points for today (e.g. "PT00000000001001", the daily sign-in):
	 * onSuccess gets {isSign, continuity_count, point_rule}.
	 */
	public void getPointStatus(String pointCode, PointsCallback cb) {
		call("getPointStatus", PlatformClient.body("pointCode", pointCode), cb);
	}

	/**
	 * A page of the points log (pageIndex from 1); type "0" all, "1" used up, "2" expired:
	 * onSuccess gets {pointsLogInfos:[..]}.
	 */
	public void getPointDetail(int pageIndex, int pageSize, String type, PointsCallback cb) {
		call("getPointDetail", PlatformClient.body("pageIndex", pageIndex, "pageSize", pageSize, "type", type), cb);
	}

	/**
	 * Awards the points of an action (e.g. "PT00000000001006" for real-name verification):
	 * onSuccess gets {points_count (awarded now, 0 when the action had its points already), points}.
	 */
	public void productPoint(String pointCode, PointsCallback cb) {
		call("productPoint", PlatformClient.body("pointCode", pointCode), cb);
	}

	private void call(String method, org.json.JSONObject body, final PointsCallback cb) {
		PlatformClient.post(method, SpUtils.getStringToSp(context, CachConstants.CURRENT_ACCESS_TICKET), body,
				new PlatformClient.Callback() {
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
