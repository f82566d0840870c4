package com.zalneno.dfh_sdk.template.listener;

import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;

/** Handles a click on a group of a service page, e.g. after a login the click waited for. */
public interface TemplateOnClickListener {
	void handleClickedListener(QueryServiceGroupResponse.GroupResponse group);
}
