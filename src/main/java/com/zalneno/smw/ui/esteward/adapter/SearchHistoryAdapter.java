/*
 * Lists the stored search keywords, one row each; addData appends keywords and clear empties the
 * list, and both refresh the view.
 */
package com.zalneno.smw.ui.esteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.zenvania.citysoft.R;

/** The stored search keywords, one TextView row each. */
public class SearchHistoryAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> keywords = new ArrayList<>();

	public SearchHistoryAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<String> list) {
		// Keeps the given order and any duplicates; the list must not be null.
		keywords.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		keywords.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public String getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of item_search_history must be a TextView, because a new or recycled row is
		// cast to one and used directly as the row.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
		view.setText(keywords.get(position));
		return view;
	}
}
