// Stand-in for the driving-route overlay of Baidu's map demo (overlayutil): draws a DrivingRouteLine as one line
// through its legs' points.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return WalkingRouteOverlay.lineOf(mRouteLine, 0xAA3A6EA5);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
