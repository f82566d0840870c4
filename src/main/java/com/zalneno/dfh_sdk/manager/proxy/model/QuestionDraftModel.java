package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/** A question saved as a draft: x the longitude, y the latitude, image_url comma-separated picture paths. */
public class QuestionDraftModel implements Serializable {
	private String draft_id;
	private String title;
	private String content;
	private String address;
	private String image_url;
	private String x;
	private String y;
	private String createTime;

	public String getDraft_id() {
		return draft_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getCreateTime() {
		return createTime;
	}
}
