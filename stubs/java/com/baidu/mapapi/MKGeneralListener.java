// Stand-in for the Baidu map SDK's MKGeneralListener (2.x API): hears the map engine's network and key
// (permission) state; 0 means fine.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
