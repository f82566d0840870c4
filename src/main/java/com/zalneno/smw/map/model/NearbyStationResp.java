/*
 * A station record that can be put in an Intent or Bundle through Parcelable. All fields are
 * strings except emptyDev, which is a double. The parcel constructor and writeToParcel must agree
 * field by field, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.zalneno.smw.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bike station: place, name, number, distance in metres from the asked point, bikes left
 * (devLeft, e.g. "12.0") and empty docks.
 */
public class NearbyStationResp implements Parcelable {
    private String lat;
    private String lon;
    private String siteName;
    private String siteNo;
    private String distance;
    private String devLeft;
    private double emptyDev;

    /**
     * Leaves every field null and emptyDev 0, to be filled through the setters.
     */
    public NearbyStationResp() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: six strings, then one
     * double. Adding or moving a field means changing both methods the same way; otherwise values
     * land in the wrong fields.
     */
    protected NearbyStationResp(Parcel in) {
        lat = in.readString();
        lon = in.readString();
        siteName = in.readString();
        siteNo = in.readString();
        distance = in.readString();
        devLeft = in.readString();
        emptyDev = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(siteName);
        dest.writeString(siteNo);
        dest.writeString(distance);
        dest.writeString(devLeft);
        dest.writeDouble(emptyDev);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel; newArray
     * supplies typed arrays.
     */
    public static final Creator<NearbyStationResp> CREATOR = new Creator<NearbyStationResp>() {
        @Override
        public NearbyStationResp createFromParcel(Parcel in) {
            return new NearbyStationResp(in);
        }

        @Override
        public NearbyStationResp[] newArray(int size) {
            return new NearbyStationResp[size];
        }
    };

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteNo() {
        return siteNo;
    }

    public void setSiteNo(String siteNo) {
        this.siteNo = siteNo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDevLeft() {
        return devLeft;
    }

    public void setDevLeft(String devLeft) {
        this.devLeft = devLeft;
    }

    public double getEmptyDev() {
        return emptyDev;
    }

    public void setEmptyDev(double emptyDev) {
        this.emptyDev = emptyDev;
    }
}
