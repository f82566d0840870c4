package com.zalneno.smw.model;

import java.util.List;

/** A list of services under "body". */
public class ServiceListResponse {
	private List<ServiceInfo> body;

	public List<ServiceInfo> getBody() {
		return body;
	}
}
