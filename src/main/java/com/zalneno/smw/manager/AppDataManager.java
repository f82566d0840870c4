package com.zalneno.smw.manager;

import android.content.Context;

import com.baidu.location.LocationClient;

/** The app's location service: one Baidu LocationClient for the screens that want a fix. */
public class AppDataManager {
	private final LocationClient client;

	public AppDataManager(Context context) {
		client = new LocationClient(context);
	}
}
