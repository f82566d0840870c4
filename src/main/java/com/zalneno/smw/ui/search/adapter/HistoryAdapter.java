/*
 * Shows history words from a list the caller supplies: setData replaces it, getCount caps how many
 * rows the list asks for, and getView fills one cell per position.
 */
package com.zalneno.smw.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/** The search history words, one cell each (layout "search_keyword_item"); the nine newest unless showAll. */
public class HistoryAdapter extends BaseAdapter {
	/**
	 * The cap used when showAll is false.
	 */
	private static final int MAX_COUNT = 9;
	private final Context context;
	private final boolean showAll;
	private List<String> data = new ArrayList<String>();

	public HistoryAdapter(Context context, boolean showAll) {
		this.context = context;
		this.showAll = showAll;
	}

	public void setData(List<String> data) {
		// A null list becomes an empty one, so getCount never meets null. A non-null list is kept
		// as the same object, so later changes to it show after a refresh.
		this.data = data == null ? new ArrayList<String>() : data;
	}

	public List<String> getData() {
		return data;
	}

	@Override
	public int getCount() {
		// Cap example: twelve words give nine rows, positions 0 to 8, which are the first nine in
		// the list's own order.
		return showAll ? data.size() : Math.min(data.size(), MAX_COUNT);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(context);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res.getLayout("search_keyword_item"), parent, false);
		}
		((TextView) convertView.findViewById(res.getId("search_keyword"))).setText(data.get(position));
		return convertView;
	}
}
