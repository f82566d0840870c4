// Stand-in for the Baidu map SDK's PoiInfo: a place found by a search (name, address, point, city, phone, uid).
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {
	public String uid;
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public LatLng location;

	public PoiInfo() {
	}

	/**
	 * Only these six fields are parcelled, in writeToParcel's order, with a 1 flag marking a
	 * location; the SDK's PoiInfo carries more.
	 */
	protected PoiInfo(Parcel in) {
		uid = in.readString();
		name = in.readString();
		address = in.readString();
		city = in.readString();
		phoneNum = in.readString();
		if (in.readInt() == 1) {
			location = new LatLng(in.readDouble(), in.readDouble());
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uid);
		out.writeString(name);
		out.writeString(address);
		out.writeString(city);
		out.writeString(phoneNum);
		out.writeInt(location == null ? 0 : 1);
		if (location != null) {
			out.writeDouble(location.latitude);
			out.writeDouble(location.longitude);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
		@Override
		public PoiInfo createFromParcel(Parcel in) {
			return new PoiInfo(in);
		}

		@Override
		public PoiInfo[] newArray(int size) {
			return new PoiInfo[size];
		}
	};
}
