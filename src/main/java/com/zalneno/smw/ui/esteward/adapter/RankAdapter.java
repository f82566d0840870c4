/*
 * Holds close-rate ranking entries and shows each as an item_rank row with its place, department,
 * rate and a closed/total count. addData appends entries and clear empties the list, and each
 * refreshes the view.
 */
package com.zalneno.smw.ui.esteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.map.model.CloseRankBean;

import java.util.ArrayList;
import java.util.List;

import com.zenvania.citysoft.R;

/** The close-rate ranking: place, department, rate, closed of taken. */
public class RankAdapter extends BaseAdapter {
	private final Context context;
	private final List<CloseRankBean> ranks = new ArrayList<>();

	public RankAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<CloseRankBean> list) {
		// Appends the entries in the order given, with no removal of duplicates; the list must not
		// be null.
		ranks.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		ranks.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public CloseRankBean getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false);
		}
		// The place goes through String.valueOf, so a numeric rank shows as text and is not taken
		// by setText(int) as a string resource id. The count is built by concatenation: 12 closed
		// out of 15 shows "12/15".
		CloseRankBean rank = ranks.get(position);
		((TextView) convertView.findViewById(R.id.tvRankNo)).setText(String.valueOf(rank.getRank()));
		((TextView) convertView.findViewById(R.id.tvRankDept)).setText(rank.getDeptName());
		((TextView) convertView.findViewById(R.id.tvRankRate)).setText(rank.getRate());
		((TextView) convertView.findViewById(R.id.tvRankCount)).setText(rank.getClosed() + "/" + rank.getTotal());
		return convertView;
	}
}
