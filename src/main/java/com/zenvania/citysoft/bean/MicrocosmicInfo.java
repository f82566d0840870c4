/*
 * Plain data holder for one case as the list and detail screens use it. It keeps text, address,
 * coordinates, pictures, author and category fields, plus attention and scoring state. Most values
 * are strings; scored and author are booleans that default to false. It has one getter and one
 * setter per field, with no checks.
 */
package com.zenvania.citysoft.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条案件（微观信息），通过 Intent 的 "microcosmicInfo" 传递
 */
public class MicrocosmicInfo implements Serializable {
	
	/**
	 * Fixed at 1 so that a serialized copy still reads back while the fields stay compatible with
	 * it.
	 */
	private static final long serialVersionUID = 1L;
	
	private String caseID;
	private String caseTitle;
	private String caseContent;
	private String caseStatus;
	private String time;
	private String address;
	/**
	 * Coordinates are kept as text; nothing here checks that they parse as numbers.
	 */
	private String lat;
	private String lng;
	/**
	 * The count is a string, so arithmetic on it needs parsing first, and a null or non-numeric
	 * value fails there.
	 */
	private String attentionNum;
	/**
	 * ArrayList is Serializable, which keeps the bean serializable as a whole.
	 */
	private ArrayList<String> picList;
	private String login;
	private String icon;
	private String type;
	private String typeContent;
	private String seriousDegree;
	private String street;
	/**
	 * The attention flag is text, while scored and author below are real booleans, so each needs
	 * its own kind of test.
	 */
	private String isAttention;
	/**
	 * A primitive boolean, so it reads false until set, never null.
	 */
	private boolean scored;
	private String score;
	private boolean author;
	
	public String getCaseID() {
		return caseID;
	}
	public void setCaseID(String caseID) {
		this.caseID = caseID;
	}
	public String getCaseTitle() {
		return caseTitle;
	}
	public void setCaseTitle(String caseTitle) {
		this.caseTitle = caseTitle;
	}
	public String getCaseContent() {
		return caseContent;
	}
	public void setCaseContent(String caseContent) {
		this.caseContent = caseContent;
	}
	public String getCaseStatus() {
		return caseStatus;
	}
	public void setCaseStatus(String caseStatus) {
		this.caseStatus = caseStatus;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getAttentionNum() {
		return attentionNum;
	}
	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}
	/**
	 * Returns the held list itself, not a copy, so edits through it change this bean.
	 */
	public ArrayList<String> getPicList() {
		return picList;
	}
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeContent() {
		return typeContent;
	}
	public void setTypeContent(String typeContent) {
		this.typeContent = typeContent;
	}
	public String getSeriousDegree() {
		return seriousDegree;
	}
	public void setSeriousDegree(String seriousDegree) {
		this.seriousDegree = seriousDegree;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
	public boolean isScored() {
		return scored;
	}
	public void setScored(boolean scored) {
		this.scored = scored;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public boolean isAuthor() {
		return author;
	}
	public void setAuthor(boolean author) {
		this.author = author;
	}

}
