// Stand-in for the Baidu location SDK's BDLocationListener (old 3.x API): the callback LocationClient hands fixes to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
