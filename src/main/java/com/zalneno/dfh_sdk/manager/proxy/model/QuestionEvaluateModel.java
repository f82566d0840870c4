package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/** One rating of a finished question: type "1" efficiency, "2" quality; level on a 0-10 scale (stars x 2). */
public class QuestionEvaluateModel implements Serializable {
	private String type;
	private String level;
	private String content;

	public String getType() {
		return type;
	}

	public String getLevel() {
		return level;
	}

	public String getContent() {
		return content;
	}
}
