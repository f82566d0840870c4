package com.zalneno.dfh_sdk.manager.proxy.model;

/** A push message kept in the local message store. */
public class MessageModel {
	private String pushId;
	private String peer;
	private String msgType;
	private String title;
	private String msg;
	private String url;
	private String obligate;

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	/** the thread (sender) the message belongs to */
	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** extra content (JSON) the message carries; a message with one pops up on the main screen */
	public String getObligate() {
		return obligate;
	}

	public void setObligate(String obligate) {
		this.obligate = obligate;
	}
}
