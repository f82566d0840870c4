package com.zalneno.dfh_sdk.template.model;

/** The app's answer to a template click: stopHander true when it handled the click itself. */
public class TemplateOnClickResponse {
	private boolean stopHander;

	public boolean isStopHander() {
		return stopHander;
	}

	public void setStopHander(boolean stopHander) {
		this.stopHander = stopHander;
	}
}
