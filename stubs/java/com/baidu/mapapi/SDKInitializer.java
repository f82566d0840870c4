// Stand-in for the Baidu map SDK's SDKInitializer (3.x+ API): there is no map engine on the device to set up, so
// initialize has nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
