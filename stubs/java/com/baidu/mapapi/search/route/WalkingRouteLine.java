// Stand-in for the Baidu map SDK's WalkingRouteLine: a walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	WalkingRouteLine(List<WalkingStep> steps, int distance, int duration) {
		super(steps, distance, duration);
	}

	public static class WalkingStep extends RouteStep {
		WalkingStep(List<LatLng> wayPoints, int distance) {
			super(wayPoints, distance);
		}
	}
}
