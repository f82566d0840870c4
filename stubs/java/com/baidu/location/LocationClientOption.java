// Stand-in for the Baidu location SDK's LocationClientOption (old 3.x API): the request settings the app passes to
// LocationClient.setLocOption. The stand-in client reads the address type ("all": fixes carry the address).
package com.baidu.location;

public class LocationClientOption {

	private String coorType = "gcj02";
	private String serviceName;
	private boolean poiExtraInfo;
	private String addrType;
	private int scanSpan;
	private boolean openGps;
	private int poiNumber;
	private boolean cacheDisabled;
	private int priority;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	String getAddrType() {
		return addrType;
	}
}
