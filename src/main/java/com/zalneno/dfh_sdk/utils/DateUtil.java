package com.zalneno.dfh_sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the SDK keeps them: days as "yyyy-MM-dd", times as "yyyy-MM-dd HH:mm:ss". */
public class DateUtil {
	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateStr() {
		return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
	}

	/** Whether the day (or time) given is today; false for an empty or unreadable one. */
	public static boolean isSameDay(String date) {
		return date != null && date.length() >= DAY.length() && date.substring(0, DAY.length()).equals(getCurrentDateStr());
	}

	/** The time's milliseconds, 0 for an unreadable one. */
	public static long getMillisTime(String time) {
		try {
			return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	public static String now_yyyy_MM_dd_HH_mm_ss() {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
	}
}
