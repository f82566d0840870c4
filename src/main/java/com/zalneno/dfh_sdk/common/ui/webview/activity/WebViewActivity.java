package com.zalneno.dfh_sdk.common.ui.webview.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

/**
 * Shows a service's web page (extra "url") under a title bar (extra "title"); Back goes back in
 * the page's history first.
 */
public class WebViewActivity extends BaseActivity {
	protected WebView llMainContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("activity_webview"));
		titleView = new TitleView(getWindow().getDecorView());
		titleView.setTitleText(getIntent().getStringExtra("title"));
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llMainContainer = (WebView) findViewById(res.getId("webview"));
		llMainContainer.getSettings().setJavaScriptEnabled(true);
		llMainContainer.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null && !url.isEmpty()) {
			llMainContainer.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && llMainContainer.canGoBack()) {
			llMainContainer.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
