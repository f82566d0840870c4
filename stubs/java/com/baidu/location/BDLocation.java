// Stand-in for the Baidu location SDK's BDLocation (old 3.x API): one location fix as LocationClient hands it to its
// listeners: latitude, longitude, address text and the kind of fix (TypeNetWorkLocation carries an address).
package com.baidu.location;

public class BDLocation {

	/** Kind of a fix worked out from the network (cell/wifi); such fixes carry the address. */
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private String addrStr;
	private int locType;

	BDLocation(double latitude, double longitude, String addrStr, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.locType = locType;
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
}
