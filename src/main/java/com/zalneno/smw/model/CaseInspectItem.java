/*
 * Serializable, so a list item can be put in an Intent or Bundle. Fields are set only through the
 * six-argument constructor, and the empty constructor leaves every field null.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/** An inspector's task as a list shows it: the case, and whether its result is reported ("1"). */
public class CaseInspectItem implements Serializable {
	private String id;
	private String caseId;
	private String title;
	private String info;
	private String position;
	private String isCheckOrInspect;

	public CaseInspectItem() {
	}

	/**
	 * Arguments are stored in the order given. id and caseId are both strings, so swapping them
	 * still compiles.
	 */
	public CaseInspectItem(String id, String caseId, String title, String info, String position, String isCheckOrInspect) {
		this.id = id;
		this.caseId = caseId;
		this.title = title;
		this.info = info;
		this.position = position;
		this.isCheckOrInspect = isCheckOrInspect;
	}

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

	public String getIsCheckOrInspect() {
		return isCheckOrInspect;
	}
}
