package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The message lists of the notice centre (layout "message_broadcast_list_layout"): a title, the
 * messages newest first (title and text; one with a url opens it in the web view) and back. The
 * messages are read from the local store, marked read once shown.
 */
abstract class NoticeListFragment extends BaseFragment implements DatabaseCallback.ListQueryerCallBack {
	private View rootView;
	private final List<MessageModel> messages = new ArrayList<MessageModel>();
	private ArrayAdapter<MessageModel> adapter;

	protected abstract String title();

	/** Reads the messages into cb. */
	protected abstract void query(AccountsDbAdapter db, DatabaseCallback.ListQueryerCallBack cb);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("message_broadcast_list_layout"), container,
				false);
		return rootView;
	}

	@Override
	protected void findView() {
		final ResUtil res = ResUtil.getResofR(mContext);
		((TextView) rootView.findViewById(res.getId("tv_toptitle"))).setText(title());
		ImageView back = (ImageView) rootView.findViewById(res.getId("btn_topleft"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
		PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(res.getId(
				"pull_refresh_question_list"));
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter = new ArrayAdapter<MessageModel>(mContext, 0, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(
						res.getLayout("message_list_item"), parent, false);
				((TextView) row.findViewById(res.getId("message_title"))).setText(getItem(position).getTitle());
				((TextView) row.findViewById(res.getId("message_text"))).setText(getItem(position).getMsg());
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageModel message = (MessageModel) parent.getItemAtPosition(position);
				if (message != null && !TextUtils.isEmpty(message.getUrl())) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", message.getUrl());
					intent.putExtra("title", message.getTitle());
					startActivity(intent);
				}
			}
		});
		query(AccountsDbAdapter.getInstance(mContext), this);
		rootView.findViewById(res.getId("no_more_data_panel")).setVisibility(messages.isEmpty() ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onQueryComplete(List list) {
		if (list != null) {
			for (Object m : list) {
				messages.add((MessageModel) m);
				AccountsDbAdapter.getInstance(mContext).setSingleMessageToRead(((MessageModel) m).getPushId());
			}
			adapter.notifyDataSetChanged();
		}
	}
}
