package com.zalneno.smw.model;

import java.io.Serializable;

/** One step of a case's flow: the case, the step's text, the department that took it and when. */
public class CaseFlowInfoBean implements Serializable {
	private String eventId;
	private String title;
	private String content;
	private String dept;
	private String createTime;

	public String getEventId() {
		return eventId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDept() {
		return dept;
	}

	public String getCreateTime() {
		return createTime;
	}
}
