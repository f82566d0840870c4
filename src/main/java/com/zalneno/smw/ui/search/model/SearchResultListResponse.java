package com.zalneno.smw.ui.search.model;

import com.zalneno.smw.model.ServiceInfo;

import java.util.List;

/** A search's results: services, and services users made (ugc). */
public class SearchResultListResponse {
	public List<ServiceInfo> serviceList;
	public List<ServiceInfo> ugcList;
}
