package com.zalneno.dfh_sdk.template.listener.base;

import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickResponse;
import com.zalneno.dfh_sdk.template.model.TemplateTitleLayoutInfo;

/**
 * The app's hook into the templates: a service click is offered to it first (a response with
 * stopHander true means the app opened it itself), and it may give the templates a title layout.
 */
public abstract class TemplateListenerBase {
	public abstract TemplateOnClickResponse templateOnClickListener(TemplateOnClickRequest request);

	public abstract TemplateTitleLayoutInfo setTemplateTitleLayout();
}
