// Stand-in for the andbase library's AbStrUtil (com.ab.util): the string helper the app calls.
package com.ab.util;

public class AbStrUtil {

	private AbStrUtil() {
	}

	/** True for null and for a string that is blank once trimmed. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
