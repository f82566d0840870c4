package com.zalneno.smw.ui.feedback.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.feedback.model.FeedbackItem;

/**
 * A row of the feedback thread, chat style: the user's own entries on the right (layout
 * "feedback_item_right"), the platform's on the left ("feedback_item_left"). The time shows above
 * an entry when it differs (to the minute) from the entry before.
 */
public class FeedbackViewHelper {
	public enum ViewType {
		LEFT, RIGHT
	}

	private final Activity activity;
	private View view;

	public FeedbackViewHelper(Activity activity) {
		this.activity = activity;
	}

	public View createView(Activity activity, boolean mine) {
		ResUtil res = ResUtil.getResofR(activity);
		view = LayoutInflater.from(activity).inflate(
				res.getLayout(mine ? "feedback_item_right" : "feedback_item_left"), null);
		return view;
	}

	public void bindView(Activity activity, FeedbackItem last, FeedbackItem item) {
		ResUtil res = ResUtil.getResofR(activity);
		TextView time = (TextView) view.findViewById(res.getId("feedback_time"));
		String minute = minute(item.createtime);
		time.setText(minute);
		time.setVisibility(last == null || !minute.equals(minute(last.createtime)) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(res.getId("feedback_content"))).setText(item.content);
	}

	private static String minute(String time) {
		return time == null ? "" : time.length() > 16 ? time.substring(0, 16) : time;
	}
}
