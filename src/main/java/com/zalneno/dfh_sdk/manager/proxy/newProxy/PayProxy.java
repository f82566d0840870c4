package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;

import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;

/**
 * The platform's payments: the charge of an order through a third party (Alipay, WeChat Pay), the
 * report of the Alipay result, and a charge of a new order. Success gives the reply's body (JSON
 * text) to onSuccess(Object); a refusal gives onFailed(rtnCode, rtnMessage), a platform that could
 * not be reached onFailed(600, msg). Callbacks run on a worker thread.
 */
public class PayProxy {
	public interface PayCallback {
		void onSuccess(Object obj);

		void onSuccess();

		void onFailed(String msg);

		void onFailed(int errCode, String msg);

		void onFailed(String rtnCode, String rtnMessage);
	}

	private PayProxy() {
	}

	public static PayProxy getInstance(Context context) {
		return new PayProxy();
	}

	/**
	 * Charges the order of payToken: bankNo "2" Alipay (body {"result": order info for PayTask}),
	 * "1" WeChat Pay (body {appid, partnerid, prepayid, noncestr, timestamp, sign, package}).
	 */
	public void thirdpayCharge(String bankNo, String payToken, String termId, String termIp, String ticket,
			PayCallback cb) {
		PlatformClient.post("thirdpayCharge", ticket, PlatformClient.body("bank_no", bankNo, "pay_token", payToken,
				"termid", termId, "termip", termIp), callback(cb));
	}

	/** Reports the Alipay result (Base64 of the raw result string) of the trade tradeno. */
	public void alipayNotify(String tradeno, String result, String ticket, PayCallback cb) {
		PlatformClient.post("alipayNotify", ticket, PlatformClient.body("tradeno", tradeno, "result", result),
				callback(cb));
	}

	/** Makes a new order of amount and subject; body {"tradeno", "paytoken"}. */
	public void getPayCharge(String amount, String subject, String signIndex, String ticket, PayCallback cb) {
		PlatformClient.post("getPayCharge", ticket, PlatformClient.body("amount", amount, "subject", subject,
				"signindex", signIndex), callback(cb));
	}

	private static PlatformClient.Callback callback(final PayCallback cb) {
		return new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				cb.onSuccess((Object) body);
			}

			@Override
			public void onFailed(String code, String msg) {
				if (PlatformClient.NETWORK_ERROR.equals(code)) {
					cb.onFailed(Integer.parseInt(code), msg);
				} else {
					cb.onFailed(code, msg);
				}
			}
		};
	}
}
