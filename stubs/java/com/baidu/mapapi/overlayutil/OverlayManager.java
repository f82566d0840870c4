// Stand-in for the overlay helper of Baidu's map demo (com.baidu.mapapi.overlayutil, copied into apps, not part of the
// SDK jar): puts a group of overlays on a BaiduMap (addToMap), takes them off (removeFromMap) and moves the map to show
// them all (zoomToSpan).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	BaiduMap mBaiduMap;
	private List<OverlayOptions> mOverlayOptionList;
	List<Overlay> mOverlayList;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
		mOverlayOptionList = new ArrayList<OverlayOptions>();
		mOverlayList = new ArrayList<Overlay>();
	}

	/** The overlays this manager draws; null or empty for none. */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			mOverlayOptionList.addAll(options);
		}
		for (OverlayOptions option : mOverlayOptionList) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	public final void removeFromMap() {
		if (mBaiduMap == null) {
			return;
		}
		for (Overlay marker : mOverlayList) {
			marker.remove();
		}
		mOverlayOptionList.clear();
		mOverlayList.clear();
	}

	public void zoomToSpan() {
		if (mBaiduMap == null || mOverlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (OverlayOptions option : mOverlayOptionList) {
			if (option instanceof PolylineOptions) {
				for (LatLng p : ((PolylineOptions) option).getPoints()) {
					builder.include(p);
				}
			}
		}
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			}
		}
		LatLngBounds bounds = builder.build();
		if (bounds != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}
}
