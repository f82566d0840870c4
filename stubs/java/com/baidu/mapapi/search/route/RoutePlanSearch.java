// Stand-in for the Baidu map SDK's RoutePlanSearch (remote route planning): plans on the stand-in's local place data
// (see PoiSearch), with no road network: a route is the way from the start through the places of that data file that
// lie on the way (within 10% of the direct line's length of it), nearest to the start first, to the end. Walking
// goes at 1.2 m/s and at most 50 km, driving at 10 m/s and at most 500 km; farther, or a missing start or end, gives
// RESULT_NOT_FOUND, and points closer than 10 m ST_EN_TOO_NEAR. The result reaches the listener on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final List<LatLng> way = plan(option.from, option.to, 50000);
		final SearchResult.ERRORNO error = error(option.from, option.to, way);
		deliver(new Runnable() {
			@Override
			public void run() {
				List<WalkingRouteLine> lines = null;
				if (error == SearchResult.ERRORNO.NO_ERROR) {
					List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
					int d = 0;
					for (int i = 1; i < way.size(); i++) {
						int leg = (int) Math.round(DistanceUtil.getDistance(way.get(i - 1), way.get(i)));
						steps.add(new WalkingRouteLine.WalkingStep(way.subList(i - 1, i + 1), leg));
						d += leg;
					}
					lines = Collections.singletonList(new WalkingRouteLine(steps, d, (int) Math.round(d / 1.2)));
				}
				listener.onGetWalkingRouteResult(new WalkingRouteResult(lines, error));
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final List<LatLng> way = plan(option.from, option.to, 500000);
		final SearchResult.ERRORNO error = error(option.from, option.to, way);
		deliver(new Runnable() {
			@Override
			public void run() {
				List<DrivingRouteLine> lines = null;
				if (error == SearchResult.ERRORNO.NO_ERROR) {
					List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
					int d = 0;
					for (int i = 1; i < way.size(); i++) {
						int leg = (int) Math.round(DistanceUtil.getDistance(way.get(i - 1), way.get(i)));
						steps.add(new DrivingRouteLine.DrivingStep(way.subList(i - 1, i + 1), leg));
						d += leg;
					}
					lines = Collections.singletonList(new DrivingRouteLine(steps, d, (int) Math.round(d / 10.0)));
				}
				listener.onGetDrivingRouteResult(new DrivingRouteResult(lines, error));
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private void deliver(final Runnable r) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					r.run();
				}
			}
		});
	}

	private static SearchResult.ERRORNO error(PlanNode from, PlanNode to, List<LatLng> way) {
		if (way == null) {
			return SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		if (DistanceUtil.getDistance(from.location, to.location) < 10) {
			return SearchResult.ERRORNO.ST_EN_TOO_NEAR;
		}
		return SearchResult.ERRORNO.NO_ERROR;
	}

	/** The points of the way, or null when there is none within the limit. */
	private static List<LatLng> plan(PlanNode from, PlanNode to, double limit) {
		if (from == null || to == null || from.location == null || to.location == null) {
			return null;
		}
		final LatLng a = from.location;
		LatLng b = to.location;
		double direct = DistanceUtil.getDistance(a, b);
		if (direct > limit) {
			return null;
		}
		List<LatLng> via = new ArrayList<LatLng>();
		for (PoiInfo p : PoiSearch.places()) {
			double detour = DistanceUtil.getDistance(a, p.location) + DistanceUtil.getDistance(p.location, b) - direct;
			if (detour <= direct * 0.1 && !p.location.equals(a) && !p.location.equals(b)) {
				via.add(p.location);
			}
		}
		Collections.sort(via, new Comparator<LatLng>() {
			@Override
			public int compare(LatLng x, LatLng y) {
				return Double.compare(DistanceUtil.getDistance(a, x), DistanceUtil.getDistance(a, y));
			}
		});
		List<LatLng> way = new ArrayList<LatLng>();
		way.add(a);
		way.addAll(via);
		way.add(b);
		return way;
	}
}
