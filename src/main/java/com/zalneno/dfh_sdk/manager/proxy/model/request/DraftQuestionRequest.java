/*
 * Holds a draft's fields as plain strings with no checks, and QuestionProxy.addDraftQuestion reads
 * them one by one into the request body it posts.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

/** A draft to save: a new one, or the one of draftId. x the longitude, y the latitude. */
public class DraftQuestionRequest {
	private String address;
	private String content;
	private String imageUrl;
	private String title;
	/**
	 * The coordinates stay text, so no parsing or range check happens here, and the strings are
	 * posted as given.
	 */
	private String x;
	private String y;
	/**
	 * A null draftId is still passed to the body, next to the other fields.
	 */
	private String draftId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getDraftId() {
		return draftId;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}
}
