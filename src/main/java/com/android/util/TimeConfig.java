package com.android.util;

/** How long cached answers stay fresh, in milliseconds (the bike service sets it from its borrow limit). */
public class TimeConfig {
	public static int cacheTimeout = 2 * 60 * 60 * 1000;
}
