package com.zalneno.dfh_sdk.common.ui.webview.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

/**
 * Shows a service's web page (extra "url") under a title bar (extra "title"; its right button shown
 * when the extra WV_IS_HIDE_RIGHT_ONE_KEY is false); Back goes back in the page's history first.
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
		getTopTitleRightOne().setVisibility(getIntent().getBooleanExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY, true)
				? View.GONE : View.VISIBLE);
		llMainContainer = (WebView) findViewById(res.getId("webview"));
		llMainContainer.getSettings().setJavaScriptEnabled(true);
		llMainContainer.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null && !url.isEmpty()) {
			llMainContainer.loadUrl(url);
		}
	}

	/** The title bar's right button (hidden unless the extra WV_IS_HIDE_RIGHT_ONE_KEY is false). */
	public TextView getTopTitleRightOne() {
		return titleView.getRightButton();
	}

	/** The title bar's second right button (hidden). */
	public TextView getTopTitleRightTow() {
		return titleView.getRightButton2();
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
