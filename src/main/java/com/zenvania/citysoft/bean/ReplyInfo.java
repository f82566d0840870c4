/*
 * Plain holder for one official reply to a case: its id, replier name, text, time and attached
 * picture list, with no checks on any value. It is not declared Serializable.
 */
package com.zenvania.citysoft.bean;

import java.util.ArrayList;

/**
 * 案件的官方回复
 */
public class ReplyInfo {
	
	private String replyID;
	private String auditName;
	private String auditContent;
	private String auditTime;
	/**
	 * The getter below returns this list itself and the setter stores the given one, so both sides
	 * share the same list object.
	 */
	private ArrayList<String> picList;
	
	public String getReplyID() {
		return replyID;
	}
	public void setReplyID(String replyID) {
		this.replyID = replyID;
	}
	public String getAuditName() {
		return auditName;
	}
	public void setAuditName(String auditName) {
		this.auditName = auditName;
	}
	public String getAuditContent() {
		return auditContent;
	}
	public void setAuditContent(String auditContent) {
		this.auditContent = auditContent;
	}
	public String getAuditTime() {
		return auditTime;
	}
	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}
	public ArrayList<String> getPicList() {
		return picList;
	}
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

}
