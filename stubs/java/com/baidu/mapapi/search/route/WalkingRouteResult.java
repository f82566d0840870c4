// Stand-in for the Baidu map SDK's WalkingRouteResult: the walking routes found (none unless error is NO_ERROR).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private List<WalkingRouteLine> routeLines;

	WalkingRouteResult(List<WalkingRouteLine> routeLines, ERRORNO error) {
		this.routeLines = routeLines;
		this.error = error;
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
