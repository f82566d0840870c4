package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * A question (e-steward event) as the platform lists it. status: 1 reported, 2 accepted, 4 being handled, 8 finished;
 * collection "1" when the asking user follows it; imageUrl: comma-separated paths under CityConfig.getCityImagelUrl().
 */
public class QuestionThreadModel implements Serializable {
	private String eventId;
	private String userId;
	private String userName;
	private String head_photo_url;
	private int status;
	private String title;
	private String content;
	private String createTime;
	private String address;
	private String imageUrl;
	private String collection;

	public String getEventId() {
		return eventId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHead_photo_url() {
		return head_photo_url;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAddress() {
		return address;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCollection() {
		return collection;
	}
}
