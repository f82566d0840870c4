/*
 * Plain holder for one common question: title, content, time and name, all strings with no checks.
 * It is not declared Serializable, so it cannot travel as a Serializable Intent extra.
 */
package com.zenvania.citysoft.bean;

/**
 * 常见问题（questList 中的一项）
 */
public class QuestionsBean {
	
	private String questTitle;
	private String questContent;
	private String time;
	private String name;
	
	public String getQuestTitle() {
		return questTitle;
	}
	public void setQuestTitle(String questTitle) {
		this.questTitle = questTitle;
	}
	public String getQuestContent() {
		return questContent;
	}
	public void setQuestContent(String questContent) {
		this.questContent = questContent;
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

}
