/*
 * Splits Alipay's authorization answer: resultStatus, result and memo come straight from the map,
 * with "" when missing, and the result's "&"-joined key=value pairs give auth_code, result_code
 * and alipay_open_id.
 */
package com.zalneno.dfh_sdk.utils.alipay;

import java.io.Serializable;
import java.util.Map;

/** The answer of Alipay's AuthTask.authV2: resultStatus ("9000" success), memo, and the result's auth_code. */
public class AuthResult implements Serializable {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";
	private String resultCode = "";
	private String authCode = "";
	private String alipayOpenId = "";

	/** removeBrackets: take the values of the result out of their quotes. */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		// A null map leaves every field "".
		if (rawResult == null) {
			return;
		}
		resultStatus = value(rawResult.get("resultStatus"));
		result = value(rawResult.get("result"));
		memo = value(rawResult.get("memo"));
		// Example: auth_code="abc"&result_code="200" gives authCode abc and resultCode 200 when
		// removeBrackets is set; otherwise the quotes stay.
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				// A piece with no "=" is skipped, and only the first "=" splits, so a value may
				// hold "=".
				continue;
			}
			String v = pair.substring(eq + 1);
			// Quotes are dropped only when present at both ends of a value at least two characters
			// long, so a lone quote stays.
			if (removeBrackets && v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
				v = v.substring(1, v.length() - 1);
			}
			String k = pair.substring(0, eq);
			if (k.equals("auth_code")) {
				authCode = v;
			} else if (k.equals("result_code")) {
				resultCode = v;
			} else if (k.equals("alipay_open_id")) {
				alipayOpenId = v;
			}
		}
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getAlipayOpenId() {
		return alipayOpenId;
	}
}
