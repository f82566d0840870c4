package com.zalneno.dfh_sdk.common.ui.question.view;

import android.app.Activity;
import android.widget.ListView;

import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.ui.esteward.adapter.QuestionListAdapter;
import com.zalneno.smw.util.DialogHelper;

import java.util.List;

/** A channel page of type 3: the first page of the city's questions; a row opens the question's detail. */
public class HomeQuestionListView {
	private final Activity activity;
	private final ListView listView;
	private final QuestionListAdapter adapter;

	public HomeQuestionListView(Activity activity, ChannelInformation information) {
		this.activity = activity;
		listView = new ListView(activity);
		adapter = new QuestionListAdapter(activity);
		listView.setAdapter(adapter);
		load();
	}

	public ListView getView() {
		return listView;
	}

	private void load() {
		QuestionProxy.getInstance(activity).getQuestionList("0", "10", null, null, null, null, null, null, null,
				new QuestionProxy.QuestionListCallback() {
					@Override
					public void onSuccess(int pageTotal, List<QuestionThreadModel> list, final List<QuestionThreadModel> questions) {
						DialogHelper.runOnUiThread(activity, new DialogHelper.UiCallback() {
							@Override
							public void run() {
								adapter.addData(questions);
							}
						});
					}

					@Override
					public void onFailed(int code) {
					}

					@Override
					public void onSuccess(int i, int i1, List<QuestionThreadModel> list) {
					}
				});
	}
}
