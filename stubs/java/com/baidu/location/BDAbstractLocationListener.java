// Stand-in for the Baidu location SDK's BDAbstractLocationListener (7.x API): a listener that takes fixes only; here a
// BDLocationListener, so LocationClient hands it fixes like the old listeners.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
	@Override
	public abstract void onReceiveLocation(BDLocation location);

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
