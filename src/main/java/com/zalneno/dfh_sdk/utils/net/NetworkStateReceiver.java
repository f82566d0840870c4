package com.zalneno.dfh_sdk.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity changes and tells the observers the new state: a ConnectivityManager
 * network type, or NONE when there is no connection.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	public static final int NONE = -1;

	public interface NetworkObserver {
		void onNetworkChanged(int type);
	}

	private final NetworkObserverList observers;

	public NetworkStateReceiver(NetworkObserverList observers) {
		this.observers = observers;
	}

	/** The current network type, NONE when not connected. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : NONE;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		observers.notifyObservers(getNetworkType(context));
	}

	/** The observers registered with the application. */
	public static class NetworkObserverList {
		private final java.util.List<NetworkObserver> list = new java.util.concurrent.CopyOnWriteArrayList<NetworkObserver>();

		public void add(NetworkObserver observer) {
			if (!list.contains(observer)) {
				list.add(observer);
			}
		}

		public void remove(NetworkObserver observer) {
			list.remove(observer);
		}

		void notifyObservers(int type) {
			for (NetworkObserver observer : list) {
				observer.onNetworkChanged(type);
			}
		}
	}
}
