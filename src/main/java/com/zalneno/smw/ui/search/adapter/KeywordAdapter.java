/*
 * Shows recommended words: setData swaps in the list, getCount reports its full size with no cap,
 * and getView puts each entry's word into a reused or newly inflated cell.
 */
package com.zalneno.smw.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.search.model.KeyWordListResponse;

import java.util.ArrayList;
import java.util.List;

/** The recommended search words, one cell each (layout "search_keyword_item"). */
public class KeywordAdapter extends BaseAdapter {
	private final Context context;
	private List<KeyWordListResponse.KeyWordInfo> data = new ArrayList<KeyWordListResponse.KeyWordInfo>();

	public KeywordAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<KeyWordListResponse.KeyWordInfo> data) {
		// Null becomes an empty list, so getCount and getView never meet null. The caller's list
		// is kept, not copied.
		this.data = data == null ? new ArrayList<KeyWordListResponse.KeyWordInfo>() : data;
	}

	/**
	 * Returns the list in use, so edits made through it change what the next refresh shows.
	 */
	public List<KeyWordListResponse.KeyWordInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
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
			// Inflating against the parent without attaching lets the cell take its layout
			// parameters from the grid or list it goes into.
			convertView = LayoutInflater.from(context).inflate(res.getLayout("search_keyword_item"), parent, false);
		}
		((TextView) convertView.findViewById(res.getId("search_keyword"))).setText(data.get(position).word);
		return convertView;
	}
}
