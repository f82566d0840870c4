package com.zalneno.smw.template;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.ServiceInfo;

import java.util.List;

/** The data of a group view of a service page (style 1 grid, 2 list), as built and as cached. */
public class ServiceGroupData extends ServiceViewStyle {
	public int viewStyle;
	public String groupId;
	public String groupName;
	public List<ServiceInfo> serviceList;

	public ServiceGroupData() {
	}

	public ServiceGroupData(QueryServiceGroupResponse.GroupResponse group) {
		viewStyle = group.viewStyle;
		groupId = group.groupId;
		groupName = group.groupName;
		serviceList = group.serviceList;
	}

	@Override
	public int getServiceViewStyle() {
		return viewStyle;
	}
}
