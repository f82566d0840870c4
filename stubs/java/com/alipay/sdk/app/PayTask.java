// Stand-in for the Alipay SDK's PayTask (pay in the Alipay app or its web cashier): there is no Alipay here, so pay()
// answers as a payer who left the cashier unpaid, resultStatus 6001. Only a test's own call of answerNext(status)
// makes the next pay() answer that status; its result then carries the order info with success="true", as Alipay's does.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String nextStatus;

	public PayTask(Activity activity) {
	}

	/** Test hook: the status ("9000" paid, "8000" being confirmed, ...) the next pay() answers. */
	public static synchronized void answerNext(String resultStatus) {
		nextStatus = resultStatus;
	}

	/** The raw result: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean showPayLoading) {
		String status;
		synchronized (PayTask.class) {
			status = nextStatus;
			nextStatus = null;
		}
		if (status == null) {
			return "resultStatus={6001};memo={操作已经取消。};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
