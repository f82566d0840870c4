/*
 * Plain holder for one notice's title, body and date, all strings. It is not declared
 * Serializable, unlike the beans passed through Intents.
 */
package com.zenvania.citysoft.bean;

/**
 * 公告（pbList 中的一项：pTitle、pContext、pDate）
 */
public class NoticeBean {
	
	private String title;
	private String context;
	private String date;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

}
