package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/** An auditor's instruction (批示) on a question; answerContent empty while there is none. */
public class AuditorVerifyContentModel implements Serializable {
	private String answerContent;
	private String userName;
	private String answerTime;

	public String getAnswerContent() {
		return answerContent;
	}

	public String getUserName() {
		return userName;
	}

	public String getAnswerTime() {
		return answerTime;
	}
}
