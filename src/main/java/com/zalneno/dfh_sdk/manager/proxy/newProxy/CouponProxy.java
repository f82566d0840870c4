package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.utils.SpUtils;

/** The coupons a user got from the points mall. Callbacks run on a worker thread. */
public class CouponProxy {
	public interface CouponCallback {
		/** the answer: a JSON array of coupons */
		void onSuccess(Object obj);

		void onSuccess();

		/** the platform could not be reached (600) */
		void onFailed(int code, String msg);

		/** the platform refused, with its code and message */
		void onFailed(String func, String msg);
	}

	private final Context context;

	private CouponProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static CouponProxy getInstance(Context context) {
		return new CouponProxy(context);
	}

	/**
	 * A page of the user's coupons, of one service ("" for all): cpIsUsed "0" usable, "1" used,
	 * "2" expired; the first row (from 0) and the page size.
	 */
	public void getCouponList(String userId, String serviceId, String cpIsUsed, String startIndex, String pageSize,
			final CouponCallback cb) {
		PlatformClient.post("getCouponList", SpUtils.getStringToSp(context, CachConstants.CURRENT_ACCESS_TICKET),
				PlatformClient.body("userId", userId, "serviceId", serviceId, "cpIsUsed", cpIsUsed, "startIndex",
						startIndex, "pageSize", pageSize), new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						cb.onSuccess(body);
					}

					@Override
					public void onFailed(String code, String msg) {
						if (PlatformClient.NETWORK_ERROR.equals(code)) {
							cb.onFailed(Integer.parseInt(code), msg);
						} else {
							cb.onFailed(code, msg);
						}
					}
				});
	}
}
