/*
 * Keeps a list of question threads with no repeated ids and shows each as a row of the
 * item_question layout. addData appends a page and clear empties the list, and both refresh the
 * bound list view. getView fills a new or recycled row and sets a tap on it that opens
 * ReportDetailActivity with that row's question.
 */
package com.zalneno.smw.ui.esteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.smw.ui.esteward.fragement.ReportDetailActivity;
import com.zalneno.smw.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

import com.zenvania.citysoft.R;

/** Rows of questions (title, status, content, time, address); a tap opens the question's detail. */
public class QuestionListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Only addData and clear change this list, and each one calls notifyDataSetChanged, so the
	 * view never works from an old count.
	 */
	private final List<QuestionThreadModel> questions = new ArrayList<>();

	public QuestionListAdapter(Context context) {
		this.context = context;
	}

	/** Appends a page; questions already listed (same id) are not listed twice. */
	public void addData(List<QuestionThreadModel> page) {
		// A null page is ignored and the list stays as it was.
		if (page == null) {
			return;
		}
		for (QuestionThreadModel question : page) {
			// The check runs against the list as it grows, so an id repeated inside the same page
			// is also added only once: with A and B already listed, a page of A and C adds only C.
			if (indexOf(question.getEventId()) < 0) {
				questions.add(question);
			}
		}
		notifyDataSetChanged();
	}

	public void clear() {
		questions.clear();
		notifyDataSetChanged();
	}

	private int indexOf(String eventId) {
		for (int i = 0; i < questions.size(); i++) {
			// A listed question with a null id never matches, and indexOf(null) finds nothing, so
			// a question without an id is always appended.
			if (questions.get(i).getEventId() != null && questions.get(i).getEventId().equals(eventId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public QuestionThreadModel getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
		}
		final QuestionThreadModel question = questions.get(position);
		((TextView) convertView.findViewById(R.id.tvQuestionTitle)).setText(question.getTitle());
		((TextView) convertView.findViewById(R.id.tvQuestionStatus)).setText(QuestionStatusFormatter.getStatusText(question.getStatus()));
		((TextView) convertView.findViewById(R.id.tvQuestionContent)).setText(question.getContent());
		((TextView) convertView.findViewById(R.id.tvQuestionTime)).setText(question.getCreateTime());
		((TextView) convertView.findViewById(R.id.tvQuestionAddress)).setText(question.getAddress());
		// The listener is set again on every bind, so a recycled row opens the question it now
		// shows and not the one it was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentHelper.startActivity(context, ReportDetailActivity.class, question);
			}
		});
		return convertView;
	}
}
