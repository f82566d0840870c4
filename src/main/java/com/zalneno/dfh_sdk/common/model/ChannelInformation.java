package com.zalneno.dfh_sdk.common.model;

/** One channel (bottom tab) of the main screen, as the platform's channel list gives it. */
public class ChannelInformation {
	/** tab icon path, normal state (appended to CityConfig.getCityImagelUrl() + "get") */
	public String image1;
	/** tab icon path, selected state */
	public String image2;
	/** 1..5: which tab page shows the channel */
	public int tabCode;
	/** page kind: 3 question list, 4 news list, other services */
	public int type;
	public boolean showNavigation;
	public String tabTitle;
	public boolean showLeftButton;
	public String evaluationUrl;
}
