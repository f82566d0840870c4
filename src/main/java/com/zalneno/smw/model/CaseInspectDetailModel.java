package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * An inspector's task in full: the case (number, title, text, position, pictures), whether the result is reported
 * ("1"), the result ("1": handled / true), the supplemented position and description, and the result's pictures.
 * Pictures are comma-separated full addresses.
 */
public class CaseInspectDetailModel implements Serializable {
	private String id;
	private String caseId;
	private String title;
	private String info;
	private String position;
	private String imageUrl;
	private String statusImages;
	private String isCheckOrInspect;
	private String isRealordeal;
	private String replenishPosition;
	private String realordealInfo;

	public String getId() {
		return id;
	}

	public String getCaseId() {
		return caseId;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public String getPosition() {
		return position;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getStatusImages() {
		return statusImages;
	}

	public String getIsCheckOrInspect() {
		return isCheckOrInspect;
	}

	public String getIsRealordeal() {
		return isRealordeal;
	}

	public String getReplenishPosition() {
		return replenishPosition;
	}

	public String getRealordealInfo() {
		return realordealInfo;
	}
}
