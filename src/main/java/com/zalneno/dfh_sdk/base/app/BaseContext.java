package com.zalneno.dfh_sdk.base.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalneno.dfh_sdk.utils.net.NetworkStateReceiver;

/** The SDK's application: sets up the image loader and watches the network for its observers. */
public class BaseContext extends Application {
	public static BaseContext appContext;
	/** set once the platform offered a newer version (UpdateUtil) */
	public static boolean haveNewVersion;
	/** the city of the last location fix, e.g. "苏州市" */
	public String locationCity;
	/** the trade number of the order the cashier pays */
	public String tradeno;
	/** what the WeChat pay result belongs to (set by the cashier: 3 a payment, 1 a request that was not sent) */
	public int operateType;
	/** registration under way: whether by phone, the phone (login name), the password typed, the SMS code */
	public static boolean isPhoneRegist;
	public String registName;
	public String registPsw;
	public static String vcode;

	private final NetworkStateReceiver.NetworkObserverList networkObservers = new NetworkStateReceiver.NetworkObserverList();

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		registerReceiver(new NetworkStateReceiver(networkObservers),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public boolean getNetworkAvailable() {
		return NetworkStateReceiver.getNetworkType(this) != NetworkStateReceiver.NONE;
	}

	public void registerNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
		networkObservers.add(observer);
	}

	public void unregisterNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
		networkObservers.remove(observer);
	}
}
