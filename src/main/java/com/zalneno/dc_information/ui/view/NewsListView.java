/*
 * Builds a plain ListView of news titles in code. The constructor sets up the list and its tap
 * handler and then starts load(), which posts "getNewsList" for the first page of ten and, on
 * success, fills the list on the UI thread. news holds the JSON items in the same order as the
 * adapter's titles, so a row's position picks its item.
 */
package com.zalneno.dc_information.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.smw.template.AbsServiceFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A channel page of type 4: the city's news, by title; a tap opens the article's page. */
public class NewsListView {
	private final Activity activity;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	/**
	 * Parallel to the adapter's rows: entry i is the item whose title is shown in row i.
	 */
	private final List<JSONObject> news = new ArrayList<JSONObject>();

	public NewsListView(Activity activity, AbsServiceFragment fragment, ChannelInformation information) {
		this.activity = activity;
		listView = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = news.get(position);
				Intent intent = new Intent(NewsListView.this.activity, WebViewActivity.class);
				// optString gives "" when the item has no "url" or no "title".
				intent.putExtra("url", item.optString("url"));
				intent.putExtra("title", item.optString("title"));
				NewsListView.this.activity.startActivity(intent);
			}
		});
		load();
	}

	public ListView getView() {
		return listView;
	}

	private void load() {
		PlatformClient.post("getNewsList", "", PlatformClient.body("pageIndex", "1", "pageSize", "10"),
				new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						final List<JSONObject> items = new ArrayList<JSONObject>();
						try {
							// The reply body is read as a JSON array of objects; items parsed
							// before a bad element are kept.
							JSONArray list = new JSONArray(body);
							for (int i = 0; i < list.length(); i++) {
								items.add(list.getJSONObject(i));
							}
						} catch (JSONException e) {
							// an unreadable page shows no rows
						}
						// The thread of this callback is not known here, so the shared list and
						// the adapter are changed only on the UI thread, and together, which keeps
						// their positions aligned.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								news.clear();
								news.addAll(items);
								adapter.clear();
								for (JSONObject item : items) {
									adapter.add(item.optString("title"));
								}
							}
						});
					}

					// A failed call leaves the current rows in place.
					@Override
					public void onFailed(String code, String msg) {
					}
				});
	}
}
