// Stand-in for the Baidu map SDK's Overlay: a thing drawn on a BaiduMap; remove() takes it off.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}

	public boolean isRemoved() {
		return map == null;
	}
}
