/*
 * Holds one comment entry from a case's comment list: the commenter's login and icon, the comment
 * time and text, and its picture URLs. MicrocosmicEngineImpl.parse_comment fills it from each
 * comment object in the reply.
 */
package com.zenvania.citysoft.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentBean implements Serializable {
	
	/**
	 * The fixed id keeps serialized instances readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String login;
	private String icon;
	private String evalTime;
	private String evalContent;
	private ArrayList<String> picList;
	
	
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getEvalTime() {
		return evalTime;
	}
	public void setEvalTime(String evalTime) {
		this.evalTime = evalTime;
	}
	public String getEvalContent() {
		return evalContent;
	}
	public void setEvalContent(String evalContent) {
		this.evalContent = evalContent;
	}
	public ArrayList<String> getPicList() {
		return picList;
	}
	/**
	 * Stores the given list itself, so later changes the caller makes to that list show through
	 * this bean.
	 */
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

}
