package com.zalneno.smw.model;

/** A service of the platform's catalogue. */
public class ServiceInfo {
	public String serviceId;
	public String serviceName;
	public String serviceUrl;
	/** 1 anyone, 2 logged-in users, 3 and 4 real-name verified users */
	public String accessAuthority;
	public String subtitle;
	public String imageUrl;
	public String serviceImage;
}
