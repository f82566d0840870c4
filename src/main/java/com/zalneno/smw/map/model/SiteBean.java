/*
 * A plain BaseBean of three strings naming one dock by station name, station number and device
 * number, with a getter and setter for each.
 */
package com.zalneno.smw.map.model;

/** A dock of a station: station name and number, dock (device) number. */
public class SiteBean extends BaseBean {
    private String siteName;
    private String siteNo;
    private String devNo;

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

    public String getDevNo() {
        return devNo;
    }

    public void setDevNo(String devNo) {
        this.devNo = devNo;
    }
}
