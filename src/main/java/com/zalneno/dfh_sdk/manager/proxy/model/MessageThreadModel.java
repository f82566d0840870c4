package com.zalneno.dfh_sdk.manager.proxy.model;

/** A thread of the push messages kept on the device: the messages of one sender (peer). */
public class MessageThreadModel {
	private String peer;
	private String threadName;
	private String lmMsgtype;
	private String url;
	private int ucount;

	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	/** the sender's name */
	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	/** the type of the thread's last message */
	public String getLmMsgtype() {
		return lmMsgtype;
	}

	public void setLmMsgtype(String lmMsgtype) {
		this.lmMsgtype = lmMsgtype;
	}

	/** the url of the thread's last message */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** how many of the thread's messages are unread */
	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
	}
}
