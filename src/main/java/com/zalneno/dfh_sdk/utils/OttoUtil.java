/*
 * Holds one static Bus shared by the whole app. register, unregister and post all lock on that
 * bus. post calls the subscribers on the caller's thread, and a subscriber registered twice is
 * called twice.
 */
package com.zalneno.dfh_sdk.utils;

import java.util.ArrayList;
import java.util.List;

/** The app's one event bus: screens post events (e.g. "退出登录成功") to the subscribers registered. */
public class OttoUtil {
	public interface Subscriber {
		void onEvent(Object event);
	}

	public static class Bus {
		private final List<Subscriber> subscribers = new ArrayList<Subscriber>();

		public synchronized void register(Subscriber subscriber) {
			subscribers.add(subscriber);
		}

		public synchronized void unregister(Subscriber subscriber) {
			subscribers.remove(subscriber);
		}

		public void post(Object event) {
			List<Subscriber> now;
			synchronized (this) {
				// The list is copied under the lock, so a subscriber can register or unregister
				// while an event is being delivered without changing that delivery.
				now = new ArrayList<Subscriber>(subscribers);
			}
			for (Subscriber s : now) {
				s.onEvent(event);
			}
		}
	}

	private static final Bus BUS = new Bus();

	public static Bus getBusInstance() {
		return BUS;
	}
}
