// Stand-in for the Baidu location SDK's BDNotifyListener (old 3.x API): the base class of a "near a place" reminder;
// the app subclasses it and overrides onNotify(fix, distance in metres).
package com.baidu.location;

public class BDNotifyListener {

	public void onNotify(BDLocation location, float distance) {
	}
}
