// Stand-in for the Baidu map SDK's DrivingRouteResult: the driving routes found (none unless error is NO_ERROR).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private List<DrivingRouteLine> routeLines;

	DrivingRouteResult(List<DrivingRouteLine> routeLines, ERRORNO error) {
		this.routeLines = routeLines;
		this.error = error;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
