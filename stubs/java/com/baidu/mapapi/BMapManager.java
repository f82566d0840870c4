// Stand-in for the Baidu map SDK's BMapManager (2.x API): the map engine of a device with no map service. init takes
// the key and the listener, accepts any non-blank key (returns true) and reports the key check to the listener
// asynchronously on the main looper (onGetPermissionState: 0 for an accepted key, 300 for a blank one).
// The later API's BMapManager() and init() take no key (SDKInitializer has the key); init() accepts.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	private static final int PERMISSION_OK = 0;
	private static final int PERMISSION_BAD_KEY = 300;

	private final Context context;
	private String key;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	public BMapManager() {
		this.context = null;
	}

	public boolean init() {
		return true;
	}

	public boolean init(String strKey, final MKGeneralListener listener) {
		final boolean accepted = strKey != null && strKey.trim().length() > 0;
		this.key = strKey;
		this.listener = listener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onGetPermissionState(accepted ? PERMISSION_OK : PERMISSION_BAD_KEY);
				}
			});
		}
		return accepted;
	}
}
