/*
 * Shows a list of points records handed in by the caller, each a map from parsed JSON, as
 * integral_detail_item rows whose layout and ids are looked up by name through ResUtil. Each row
 * shows the record's name and time as text and its points with a sign.
 */
package com.zalneno.smw.ui.integral.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;
import java.util.Map;

/**
 * Points log rows (layout "integral_detail_item"): what the points were for, when, and how many
 * (a number the JSON map holds as a Double). A null list shows no rows.
 */
public class IntegralDetailAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Map<String, Object>> records;
	private final Handler handler;

	public IntegralDetailAdapter(Activity activity, List<Map<String, Object>> records, Handler handler) {
		this.activity = activity;
		this.records = records;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(activity);
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(
				res.getLayout("integral_detail_item"), parent, false);
		// Name and time go through String.valueOf, so whatever value type the map holds becomes
		// text.
		Map<String, Object> record = records.get(position);
		Object points = record.get("points");
		// Any Number is taken and cut to a long, so a Double 10.0 gives 10; a missing or
		// non-numeric value counts as 0. Only positive values get a "+": 10 shows "+10", -5 shows
		// "-5" and 0 shows "0".
		long value = points instanceof Number ? ((Number) points).longValue() : 0;
		((TextView) row.findViewById(res.getId("record_name"))).setText(String.valueOf(record.get("pointsName")));
		((TextView) row.findViewById(res.getId("record_time"))).setText(String.valueOf(record.get("createTime")));
		((TextView) row.findViewById(res.getId("record_points"))).setText(value > 0 ? "+" + value : String.valueOf(value));
		return row;
	}
}
