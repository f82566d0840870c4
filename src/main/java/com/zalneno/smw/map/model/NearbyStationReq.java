/*
 * Every value, the coordinates and radius included, is held as a string, so the caller formats
 * numbers itself, e.g. a radius of 1000 metres set as "1000".
 */
package com.zalneno.smw.map.model;

/** Stations named like siteName ("%" for all) within radius metres of lat/lng. */
public class NearbyStationReq extends BaseBean {
    private String lat;
    private String lng;
    private String siteName;
    private String radius;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
