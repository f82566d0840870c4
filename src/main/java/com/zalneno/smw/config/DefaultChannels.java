/*
 * A JSON array of five tab entries, tabCode 1 to 5, each with title, type, two flags and two image
 * paths, to parse while no other list is known.
 */
package com.zalneno.smw.config;

/** The channel list the main screen uses until the platform has given one. */
public class DefaultChannels {
	/**
	 * In each entry image2 is image1 with an "s" added, e.g. /tab/1.png and /tab/1s.png.
	 */
	public static final String CHANNEL_INFO = "["
			+ "{\"tabCode\":1,\"type\":1,\"tabTitle\":\"城市声音\",\"showNavigation\":true,\"showLeftButton\":false,"
			+ "\"image1\":\"/tab/1.png\",\"image2\":\"/tab/1s.png\"},"
			+ "{\"tabCode\":2,\"type\":1,\"tabTitle\":\"政府办事\",\"showNavigation\":true,\"showLeftButton\":false,"
			+ "\"image1\":\"/tab/2.png\",\"image2\":\"/tab/2s.png\"},"
			+ "{\"tabCode\":3,\"type\":1,\"tabTitle\":\"生活服务\",\"showNavigation\":true,\"showLeftButton\":false,"
			+ "\"image1\":\"/tab/3.png\",\"image2\":\"/tab/3s.png\"},"
			+ "{\"tabCode\":4,\"type\":1,\"tabTitle\":\"账单支付\",\"showNavigation\":true,\"showLeftButton\":false,"
			+ "\"image1\":\"/tab/4.png\",\"image2\":\"/tab/4s.png\"},"
			+ "{\"tabCode\":5,\"type\":1,\"tabTitle\":\"我\",\"showNavigation\":true,\"showLeftButton\":false,"
			+ "\"image1\":\"/tab/5.png\",\"image2\":\"/tab/5s.png\"}]";
}
