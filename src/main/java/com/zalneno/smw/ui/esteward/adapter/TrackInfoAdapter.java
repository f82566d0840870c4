/*
 * Shows a question's handling steps as item_track_info rows with department, content and creation
 * time. Steps appear in the order they were appended; addData adds steps and clear removes them,
 * and each notifies the list view.
 */
package com.zalneno.smw.ui.esteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionCommentModel;

import java.util.ArrayList;
import java.util.List;

import com.zenvania.citysoft.R;

/** The handling steps of a question (track info): the department, what it did, when. */
public class TrackInfoAdapter extends BaseAdapter {
	private final Context context;
	private final List<QuestionCommentModel> steps = new ArrayList<>();

	public TrackInfoAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<QuestionCommentModel> list) {
		// Nothing is removed or sorted, so loading the same steps twice lists them twice; the list
		// must not be null.
		steps.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		steps.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return steps.size();
	}

	@Override
	public QuestionCommentModel getItem(int position) {
		return steps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and all three texts are written again below, so no text from
		// an earlier step is left behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_track_info, parent, false);
		}
		QuestionCommentModel step = steps.get(position);
		((TextView) convertView.findViewById(R.id.tvTrackDept)).setText(step.getDept());
		((TextView) convertView.findViewById(R.id.tvTrackContent)).setText(step.getContent());
		((TextView) convertView.findViewById(R.id.tvTrackTime)).setText(step.getCreateTime());
		return convertView;
	}
}
