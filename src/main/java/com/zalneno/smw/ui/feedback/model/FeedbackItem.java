package com.zalneno.smw.ui.feedback.model;

/** One entry of the feedback thread: the user's feedback (type "1") or the platform's reply. */
public class FeedbackItem {
	/** the feedback the entry belongs to (a reply has its feedback's id) */
	public String complain_id;
	/** "yyyy-MM-dd HH:mm:ss" */
	public String createtime;
	public String type;
	public String user_id;
	public String content;
}
