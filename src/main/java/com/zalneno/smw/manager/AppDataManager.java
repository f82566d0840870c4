package com.zalneno.smw.manager;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** The app's location service: one Baidu LocationClient for the screens that want a fix. */
public class AppDataManager {
	private final LocationClient client;

	public AppDataManager(Context context) {
		client = new LocationClient(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterLocationListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/** A network fix with its address, in Baidu coordinates. */
	public LocationClientOption getDefaultOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		return option;
	}

	public void setOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
