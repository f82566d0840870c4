package com.zalneno.smw.template.T1000.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident ID number (GB 11643): 18 characters (17 digits and a check character) or the
 * old 15 digits, with a valid birth date and, for 18, the right check character.
 */
public class IdCardValidator {
	public static final String VALID = "YES";
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CHARS = "10X98765432";

	/** "YES" for a valid number, else what is wrong with it. */
	public static String validate(String id) {
		if (id == null) {
			return "身份证号码为空";
		}
		id = id.trim().toUpperCase();
		String birth;
		if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[0-9X]")) {
			birth = id.substring(6, 14);
		} else {
			return "身份证号码长度或格式错误";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			if (date.after(new Date())) {
				return "身份证出生日期无效";
			}
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CHARS.charAt(sum % 11) != id.charAt(17)) {
				return "身份证校验码错误";
			}
		}
		return VALID;
	}
}
