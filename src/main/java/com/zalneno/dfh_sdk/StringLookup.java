package com.zalneno.dfh_sdk;

/**
 * Stood for the SDK's table of hidden strings. The table is not in the tree (every call passes
 * ""), so each lookup returns the string it is given.
 */
public class StringLookup {
	public static String decode(String s) {
		return s;
	}

	public static String lookup(String s) {
		return s;
	}

	public static String get(String s) {
		return s;
	}
}
