/*
 * Plain data holder for one message, all string fields with one getter and one setter each and no
 * checks. caseID can be used to look up the case the message refers to.
 */
package com.zenvania.citysoft.bean;

import java.io.Serializable;

/**
 * 我的消息，通过 Intent 的 "myBean" 传递
 */
public class MyMessageBean implements Serializable {
	
	/**
	 * Fixed at 1 so that a serialized copy still reads back while the fields stay compatible with
	 * it.
	 */
	private static final long serialVersionUID = 1L;
	
	private String msgID;
	private String msgContent;
	private String caseID;
	private String msgType;
	private String time;
	private String name;
	/**
	 * The read flag is text, not a boolean, so callers compare its string value.
	 */
	private String isRead;
	
	public String getMsgID() {
		return msgID;
	}
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getCaseID() {
		return caseID;
	}
	public void setCaseID(String caseID) {
		this.caseID = caseID;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

}
