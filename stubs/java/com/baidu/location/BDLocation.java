// Stand-in for the Baidu location SDK's BDLocation (old 3.x API): one location fix as LocationClient hands it to its
// listeners: latitude, longitude, address text, accuracy radius and the kind of fix (TypeNetWorkLocation carries an address).
package com.baidu.location;

public class BDLocation {

	/** Kind of a fix worked out from the network (cell/wifi); such fixes carry the address. */
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private String addrStr;
	private int locType;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, String addrStr, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.locType = locType;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public int getLocType() {
		return locType;
	}

	/** The fix's accuracy radius in metres (the stand-in's fixes are good to 30 m). */
	public float getRadius() {
		return 30f;
	}
}
