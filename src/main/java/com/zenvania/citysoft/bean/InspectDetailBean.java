/*
 * Plain data holder for a task and the case it concerns. Every value is a String except two
 * LinkedList picture lists. There is one getter and one setter per field, with no checks, so any
 * field may be null.
 */
package com.zenvania.citysoft.bean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 巡查/核实任务（task），通过 Intent 的 "bean" 传递，所以必须可序列化
 */
public class InspectDetailBean implements Serializable {
	
	/**
	 * Fixed at 1 so that a serialized copy still reads back while the fields stay compatible with
	 * it.
	 */
	private static final long serialVersionUID = 1L;
	
	private String taskID;
	private String taskDescription;
	private String caseID;
	private String caseTitle;
	private String caseContent;
	private String caseAddress;
	/**
	 * Latitude and longitude are held as text, not numbers. Nothing here checks that they parse.
	 */
	private String lat;
	private String lng;
	/**
	 * LinkedList is itself Serializable. Any field added here must also be serializable, or the
	 * whole bean fails to serialize.
	 */
	private LinkedList<String> casePicList;
	private String reAddress;
	private String reContent;
	/**
	 * Status and read flags are strings, so callers compare text values rather than booleans.
	 */
	private String reStatus;
	private String status;
	private String isRead;
	private LinkedList<String> taskPicList;
	private String outName;
	
	public String getTaskID() {
		return taskID;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	public String getTaskDescription() {
		return taskDescription;
	}
	public void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}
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
	public String getCaseAddress() {
		return caseAddress;
	}
	public void setCaseAddress(String caseAddress) {
		this.caseAddress = caseAddress;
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
	/**
	 * Returns the held list itself, not a copy, so changes made through it alter this bean.
	 */
	public LinkedList<String> getCasePicList() {
		return casePicList;
	}
	/**
	 * Stores the given list without copying, so later changes by the caller show up here.
	 */
	public void setCasePicList(LinkedList<String> casePicList) {
		this.casePicList = casePicList;
	}
	public String getReAddress() {
		return reAddress;
	}
	public void setReAddress(String reAddress) {
		this.reAddress = reAddress;
	}
	public String getReContent() {
		return reContent;
	}
	public void setReContent(String reContent) {
		this.reContent = reContent;
	}
	public String getReStatus() {
		return reStatus;
	}
	public void setReStatus(String reStatus) {
		this.reStatus = reStatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public LinkedList<String> getTaskPicList() {
		return taskPicList;
	}
	public void setTaskPicList(LinkedList<String> taskPicList) {
		this.taskPicList = taskPicList;
	}
	public String getOutName() {
		return outName;
	}
	public void setOutName(String outName) {
		this.outName = outName;
	}

}
