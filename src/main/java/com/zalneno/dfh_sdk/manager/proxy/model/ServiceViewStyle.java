package com.zalneno.dfh_sdk.manager.proxy.model;

/** The data of one view of a service page; the style number tells which view shows it. */
public abstract class ServiceViewStyle {
	public abstract int getServiceViewStyle();
}
