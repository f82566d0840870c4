package com.zalneno.dfh_sdk.common.ui.question.view;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** A channel page of type 3: the first page of the city's questions, by title. */
public class HomeQuestionListView {
	private final Activity activity;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;

	public HomeQuestionListView(Activity activity, ChannelInformation information) {
		this.activity = activity;
		listView = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		load();
	}

	public ListView getView() {
		return listView;
	}

	private void load() {
		PlatformClient.post("getQuestionList", SpUtils.getStringToSp(activity, CachConstants.CURRENT_ACCESS_TICKET),
				PlatformClient.body("pageIndex", "1", "pageSize", "10"), new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						final List<String> titles = titles(body);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.clear();
								adapter.addAll(titles);
							}
						});
					}

					@Override
					public void onFailed(String code, String msg) {
					}
				});
	}

	static List<String> titles(String body) {
		List<String> titles = new ArrayList<String>();
		try {
			JSONArray list = new JSONArray(body);
			for (int i = 0; i < list.length(); i++) {
				titles.add(list.getJSONObject(i).optString("title"));
			}
		} catch (JSONException e) {
			// an unreadable page shows no rows
		}
		return titles;
	}
}
