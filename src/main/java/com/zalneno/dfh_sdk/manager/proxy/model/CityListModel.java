package com.zalneno.dfh_sdk.manager.proxy.model;

/** A city of the city list: code, name, level (above 0: recommended, in that order) and whether it is open. */
public class CityListModel {
	private String cityCode;
	private String cityName;
	private int level;
	private String openState;
	private String serviceTel;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** "1" open, "0" not yet open */
	/** the city's service phone ("" when it has none) */
	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public String getOpenState() {
		return openState;
	}

	public void setOpenState(String openState) {
		this.openState = openState;
	}
}
