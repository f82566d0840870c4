// Stand-in for the Baidu location SDK's LocationClient (old 3.x API): a device stand-in whose fix comes from settings,
// the system properties "citysoft.location.lat", "citysoft.location.lng" and "citysoft.location.addr"
// (defaults 31.8756, 120.5562, "江苏省苏州市张家港市杨舍镇人民中路"), read at each fix. start() marks the client started
// and delivers a network fix (TypeNetWorkLocation, with the address) asynchronously on the main looper to every
// registered listener; requestLocation() delivers another while started; stop() stops delivering, including fixes
// already posted.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final String PROP_LAT = "citysoft.location.lat";
	static final String PROP_LNG = "citysoft.location.lng";
	static final String PROP_ADDR = "citysoft.location.addr";
	static final double DEFAULT_LAT = 31.8756;
	static final double DEFAULT_LNG = 120.5562;
	static final String DEFAULT_ADDR = "江苏省苏州市张家港市杨舍镇人民中路";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private String accessKey;
	private LocationClientOption option;
	private boolean started;
	/** Counts start() calls, so fixes posted before a stop() are not delivered after a later start(). */
	private int session;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setAK(String ak) {
		this.accessKey = ak;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		session++;
		postFix();
	}

	public synchronized void stop() {
		started = false;
	}

	public synchronized void requestLocation() {
		if (started) {
			postFix();
		}
	}

	private void postFix() {
		final int postedIn = session;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LocationClient.this) {
					if (!started || session != postedIn) {
						return;
					}
				}
				BDLocation fix = currentFix();
				List<BDLocationListener> targets;
				synchronized (listeners) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : targets) {
					// A listener may stop the client on a fix; the others still get this one.
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private BDLocation currentFix() {
		double lat = readDouble(PROP_LAT, DEFAULT_LAT);
		double lng = readDouble(PROP_LNG, DEFAULT_LNG);
		String addr = null;
		LocationClientOption opt = option;
		if (opt == null || "all".equals(opt.getAddrType())) {
			addr = System.getProperty(PROP_ADDR, DEFAULT_ADDR);
		}
		return new BDLocation(lat, lng, addr, BDLocation.TypeNetWorkLocation);
	}

	private static double readDouble(String property, double fallback) {
		String value = System.getProperty(property);
		if (value == null || value.trim().length() == 0) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
