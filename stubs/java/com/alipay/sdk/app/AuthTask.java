// Stand-in for the Alipay SDK's AuthTask: authV2 answers as a user who cancelled (resultStatus 6001), unless a test set
// the answer of the next sign-in (answerNextAuth). Runs on the caller's (worker) thread, as the SDK's does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
	private static Map<String, String> nextAnswer;

	public AuthTask(Activity activity) {
	}

	/** For tests: the next authV2 succeeds (resultStatus 9000) with this auth code. */
	public static synchronized void answerNextAuth(String authCode) {
		nextAnswer = new HashMap<String, String>();
		nextAnswer.put("resultStatus", "9000");
		nextAnswer.put("memo", "");
		nextAnswer.put("result", "success=true&auth_code=" + authCode + "&result_code=200&user_id=2088000000000000");
	}

	public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
		Map<String, String> answer;
		synchronized (AuthTask.class) {
			answer = nextAnswer;
			nextAnswer = null;
		}
		if (answer == null) {
			answer = new HashMap<String, String>();
			answer.put("resultStatus", "6001");
			answer.put("memo", "用户取消");
			answer.put("result", "");
		}
		return answer;
	}
}
