/*
 * Shows the app's about screen. It fills a title and a version label and requests the about text
 * from the server through DataManager. The parsed reply goes into a text view when the handler
 * receives the success code. fillData relies on the views and engine that init assigns, and the
 * back button closes the screen with a slide animation.
 */
package com.zenvania.citysoft.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.engine.SettingEngine;
import com.zenvania.citysoft.engine.impl.SettingEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.DevicesHelper;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AboutActivity extends BaseActivity {

	private TextView tv_about_version,tv_about,tv_title;
	private Button btn_back;
	
	private SettingEngine engine;
	
	private Map<String, Object> reqParam = new HashMap<String, Object>();

	private static final int GET_ABOUT_CONTENT_SUCCESS = 5;
	private static final int GET_ABOUT_CONTENT_FAIL = 10;
	/**
	 * Receives the request result on the thread that created the activity, with msg.obj holding
	 * the raw JSON reply. On success the engine extracts the about text, which is shown after
	 * eight spaces of indent. A JSONException leaves the text view unchanged.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			switch (msg.what) {
			case GET_ABOUT_CONTENT_SUCCESS:
				try {
					tv_about.setText("        " + engine.getAboutContent(rtn_json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_ABOUT_CONTENT_FAIL:
				PromptManager.showToastAtPostion(AboutActivity.this, "获取关于信息失败");
				break;
			}
		};

	};
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_about_version = (TextView) findViewById(R.id.tv_about_version);
		tv_about = (TextView) findViewById(R.id.tv_about);
		engine = new SettingEngineImpl();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.about);
		// Joins the version name and the version code, so name 1.2 and code 5 give "v 1.2.5".
		tv_about_version.setText("v "+DevicesHelper.getApkVersionName(this)+"."+DevicesHelper.getApkVersion(this));
		// Cleared first so only the url key is sent; the two codes passed below are the ones the
		// handler switches on.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_ABOUT_CONTENT);
		DataManager.getInstance().getServiceData(this, engine, handler, reqParam, GET_ABOUT_CONTENT_SUCCESS, GET_ABOUT_CONTENT_FAIL, null, null);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back) {
			finish();
			this.overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}
	}

}
