package com.zalneno.smw.util;

/** The session's sign for the bike service's request heads: the login's access ticket ("" when logged out). */
public class SessionUtil {
	public static String getSign() {
		String token = AppStateUtil.getToken();
		return token == null ? "" : token;
	}
}
