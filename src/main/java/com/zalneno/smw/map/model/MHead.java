package com.zalneno.smw.map.model;

/** The head of a bike request: app id, version, sign (the login's ticket, or a computed sign) and device id. */
public class MHead {
    private String appid;
    private String version;
    private String sign;
    private String deviceId;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
