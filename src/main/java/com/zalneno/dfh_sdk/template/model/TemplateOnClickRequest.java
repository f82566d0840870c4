package com.zalneno.dfh_sdk.template.model;

import android.content.Context;

/** A click on a template's service: the screen it happened on and the service's address. */
public class TemplateOnClickRequest {
	private final Context context;
	private final String url;

	public TemplateOnClickRequest(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public Context getContext() {
		return context;
	}

	public String getUrl() {
		return url;
	}
}
