// Stand-in for the Baidu map SDK's PoiSearch (a remote place search): searchNearby looks in a small local data file of
// places, stubs/java/com/baidu/mapapi/search/places.json (read from the working directory; the system property
// "baidu.map.places" names another), a JSON array of {name, address, city, lat, lng, tags[]}. A place matches when its
// name, address or one of its tags holds the keyword (or a tag is held by it) and it lies within the radius of the
// centre; results come nearest first (distance_from_near_to_far) or in file order, a page at a time, to the listener on
// the main looper. None found: getAllPoi() is null (RESULT_NOT_FOUND); no keyword or centre: SEARCH_OPTION_ERROR.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	public static final String PLACES = "stubs/java/com/baidu/mapapi/search/places.json";

	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		final PoiResult result = search(option);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static PoiResult search(PoiNearbySearchOption option) {
		if (option.keyword == null || option.keyword.trim().isEmpty() || option.location == null) {
			PoiResult bad = new PoiResult(null, 0);
			bad.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
			return bad;
		}
		final LatLng centre = option.location;
		String keyword = option.keyword.trim();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : places()) {
			if (matches(p, keyword) && DistanceUtil.getDistance(centre, p.location) <= option.radius) {
				found.add(p);
			}
		}
		if (option.sortType == PoiSortType.distance_from_near_to_far) {
			Collections.sort(found, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(DistanceUtil.getDistance(centre, a.location), DistanceUtil.getDistance(centre, b.location));
				}
			});
		}
		int from = Math.max(0, option.pageNum) * Math.max(1, option.pageCapacity);
		if (from >= found.size()) {
			return new PoiResult(null, found.size());
		}
		return new PoiResult(new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + option.pageCapacity))),
				found.size());
	}

	private static boolean matches(PoiInfo p, String keyword) {
		if (p.name.contains(keyword) || (p.address != null && p.address.contains(keyword))) {
			return true;
		}
		for (String tag : tags(p)) {
			if (tag.contains(keyword) || keyword.contains(tag)) {
				return true;
			}
		}
		return false;
	}

	private static final java.util.Map<PoiInfo, List<String>> TAGS = new java.util.HashMap<PoiInfo, List<String>>();

	private static List<String> tags(PoiInfo p) {
		List<String> t = TAGS.get(p);
		return t == null ? Collections.<String>emptyList() : t;
	}

	/** The places of the data file (also the stand-in route planner's way points). */
	public static synchronized List<PoiInfo> places() {
		List<PoiInfo> out = new ArrayList<PoiInfo>();
		try {
			JSONArray a = new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("baidu.map.places",
					PLACES)).toPath()), StandardCharsets.UTF_8));
			TAGS.clear();
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				PoiInfo p = new PoiInfo();
				p.uid = "poi" + i;
				p.name = o.getString("name");
				p.address = o.optString("address");
				p.city = o.optString("city");
				p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				List<String> tags = new ArrayList<String>();
				JSONArray t = o.optJSONArray("tags");
				for (int j = 0; t != null && j < t.length(); j++) {
					tags.add(t.getString(j));
				}
				TAGS.put(p, tags);
				out.add(p);
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad place data " + PLACES, e);
		}
		return out;
	}
}
