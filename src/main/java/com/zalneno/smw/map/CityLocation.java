package com.zalneno.smw.map;

import com.baidu.mapapi.model.LatLng;

/** The last location fix of the map screens (BaseMapFragment), under the names its readers use. */
public class CityLocation {
	public static LatLng latLng;
	public static LatLng currentLocation;
	public static LatLng currentLatLng;
	public static LatLng location;
}
