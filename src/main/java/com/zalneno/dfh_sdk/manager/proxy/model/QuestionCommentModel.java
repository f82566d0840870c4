package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/** A comment on a question, or a step of its handling (track info: dept set, content the step). */
public class QuestionCommentModel implements Serializable {
	private String id;
	private String eventId;
	private String userName;
	private String dept;
	private String content;
	private String imageUrl;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getEventId() {
		return eventId;
	}

	public String getUserName() {
		return userName;
	}

	public String getDept() {
		return dept;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCreateTime() {
		return createTime;
	}
}
