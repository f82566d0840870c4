// Stand-in for the Baidu location SDK's BDLocationListener (old 3.x API): the callback LocationClient hands fixes to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** Later SDKs dropped this callback; listeners written for them do not implement it. */
	default void onReceivePoi(BDLocation poiLocation) {
	}
}
