package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.utils.SpUtils;

/** Renews the access ticket of a login. */
public class AccessTicketProxy {
	public interface reGetaccessTicketCallback {
		void onSuccess(String ticket);

		/** the platform could not be reached (600) */
		void onFailed(int errorCode);

		/** the platform refused, e.g. "900902" for an expired ticket */
		void onFailed(String errCode);
	}

	private final Context context;

	private AccessTicketProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AccessTicketProxy getInstance(Context context) {
		return new AccessTicketProxy(context);
	}

	public void reGetaccessTicket(String ticket, final reGetaccessTicketCallback cb) {
		PlatformClient.post("reGetaccessTicket", ticket, PlatformClient.body(), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				SpUtils.putValueToSp(context, CachConstants.CURRENT_ACCESS_TICKET, body);
				cb.onSuccess(body);
			}

			@Override
			public void onFailed(String code, String msg) {
				if (PlatformClient.NETWORK_ERROR.equals(code)) {
					cb.onFailed(UserProxy.toInt(code));
				} else {
					cb.onFailed(code);
				}
			}
		});
	}
}
