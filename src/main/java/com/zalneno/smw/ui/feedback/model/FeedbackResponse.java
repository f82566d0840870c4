package com.zalneno.smw.ui.feedback.model;

import java.util.List;

/** A page of the feedback thread, newest first. */
public class FeedbackResponse {
	public List<FeedbackItem> mapList;
}
