/*
 * List adapter for case flow records: callers append with addData or empty the list with clear,
 * each of which notifies the list view, and getView fills one row with the title, content,
 * department and creation time.
 */
package com.zalneno.smw.ui.esteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.CaseFlowInfoBean;

import java.util.ArrayList;
import java.util.List;

import com.zenvania.citysoft.R;

/** Case flow records: the case, the step, the department and when. */
public class CaseFlowInfoAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Owned by the adapter; addData copies the given items in, so later changes to the caller's
	 * list do not show here.
	 */
	private final List<CaseFlowInfoBean> records = new ArrayList<>();

	public CaseFlowInfoAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<CaseFlowInfoBean> list) {
		records.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		records.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public CaseFlowInfoBean getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and every field is set again below, so no value
		// from an earlier record stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_case_flow, parent, false);
		}
		CaseFlowInfoBean record = records.get(position);
		((TextView) convertView.findViewById(R.id.tvFlowTitle)).setText(record.getTitle());
		((TextView) convertView.findViewById(R.id.tvFlowContent)).setText(record.getContent());
		((TextView) convertView.findViewById(R.id.tvFlowDept)).setText(record.getDept());
		((TextView) convertView.findViewById(R.id.tvFlowTime)).setText(record.getCreateTime());
		return convertView;
	}
}
