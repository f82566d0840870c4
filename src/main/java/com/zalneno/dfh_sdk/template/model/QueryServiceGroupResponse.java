package com.zalneno.dfh_sdk.template.model;

import com.zalneno.smw.model.ServiceInfo;

import java.util.List;

/** A page's service layout as the platform gives it: its groups in order. */
public class QueryServiceGroupResponse {
	public List<GroupResponse> body;

	/** One group of services, shown in the view of its style (1 grid, 2 list). */
	public static class GroupResponse {
		public String groupId;
		public String groupName;
		public int viewStyle;
		public List<ServiceInfo> serviceList;
	}
}
