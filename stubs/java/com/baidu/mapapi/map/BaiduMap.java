// Stand-in for the Baidu map SDK's BaiduMap: the map of a TextureMapView with no map engine behind it. It keeps what
// the app puts on it (overlays, the my-location layer's settings and fix, the status it moved to, the padding) and
// reports the map loaded once, on the main looper, after a load callback is set. Nothing is drawn.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_NONE = 3;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(
			MyLocationConfiguration.LocationMode.NORMAL, true, null);
	private MyLocationData locationData;
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private OnMarkerClickListener markerClickListener;
	private final int[] padding = new int[4];

	public void setMapType(int type) {
		this.mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status != null) {
			mapStatus = update.status;
		} else if (update.bounds != null) {
			mapStatus = new MapStatus.Builder().target(update.bounds.getCenter()).zoom(mapStatus.zoom).build();
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	/** The markers on the map inside the box (all of them for a null box). */
	public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
		List<Marker> out = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				if (bounds == null || (m.getPosition().latitude <= bounds.northeast.latitude
						&& m.getPosition().latitude >= bounds.southwest.latitude
						&& m.getPosition().longitude <= bounds.northeast.longitude
						&& m.getPosition().longitude >= bounds.southwest.longitude)) {
					out.add(m);
				}
			}
		}
		return out;
	}

	public void clear() {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.map = null;
		}
		overlays.clear();
	}
}
