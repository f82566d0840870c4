// Stand-in for the walking-route overlay of Baidu's map demo (overlayutil): draws a WalkingRouteLine as one line
// through its legs' points.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return lineOf(mRouteLine, 0xAA00B050);
	}

	/**
	 * Unlike the demo's overlay, which also adds start, end and step markers, only the polyline is
	 * made, so zoomToSpan fits the line's points alone.
	 */
	static List<OverlayOptions> lineOf(RouteLine<? extends RouteStep> line, int color) {
		if (line == null) {
			return null;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : line.getAllStep()) {
			for (LatLng p : step.getWayPoints()) {
				if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
					points.add(p);
				}
			}
		}
		List<OverlayOptions> out = new ArrayList<OverlayOptions>();
		out.add(new PolylineOptions().points(points).color(color).width(10));
		return out;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
