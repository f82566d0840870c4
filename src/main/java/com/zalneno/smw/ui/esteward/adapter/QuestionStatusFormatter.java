package com.zalneno.smw.ui.esteward.adapter;

/** The text of a question's status: 1 reported, 2 accepted, 4 being handled, 8 finished. */
public class QuestionStatusFormatter {
	public static String getStatusText(int status) {
		switch (status) {
		case 2:
			return "已受理";
		case 4:
			return "处理中";
		case 8:
			return "已办结";
		default:
			return "待受理";
		}
	}
}
