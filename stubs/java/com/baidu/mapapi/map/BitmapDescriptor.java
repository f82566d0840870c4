// Stand-in for the Baidu map SDK's BitmapDescriptor: the picture of a marker (here the drawable's resource id).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
