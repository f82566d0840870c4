/*
 * Binds message threads to rows: setThreads swaps the list, getCount sizes it, and getView fills
 * each row's name and unread badge from the thread at that position. After setThreads,
 * notifyDataSetChanged is needed for the list to redraw.
 */
package com.zalneno.smw.ui.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageThreadModel;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;

/**
 * Message thread rows (layout "message_thread_item"): the sender's name and its unread count (hidden
 * when none). Rows are made from the list's own context, so the fragment may be null.
 */
public class ThreadListAdapter extends BaseAdapter {
	private final BaseFragment fragment;
	/**
	 * Null until setThreads is called, and getCount then gives 0.
	 */
	private List<MessageThreadModel> threads;

	public ThreadListAdapter(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setThreads(List<MessageThreadModel> threads) {
		this.threads = threads;
	}

	@Override
	public int getCount() {
		return threads == null ? 0 : threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(parent.getContext());
		View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				res.getLayout("message_thread_item"), parent, false);
		MessageThreadModel thread = threads.get(position);
		((TextView) row.findViewById(res.getId("thread_name"))).setText(thread.getThreadName());
		TextView count = (TextView) row.findViewById(res.getId("thread_unread"));
		// The count goes through String.valueOf because setText with an int would be read as a
		// string resource id.
		count.setText(String.valueOf(thread.getUcount()));
		// Visibility is set both ways each time, because a recycled row may still carry the badge
		// state of another thread. An unread count of 0 hides the badge.
		count.setVisibility(thread.getUcount() > 0 ? View.VISIBLE : View.GONE);
		return row;
	}
}
