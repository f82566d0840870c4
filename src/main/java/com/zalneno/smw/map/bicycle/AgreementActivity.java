/*
 * Shows one of two agreement web pages, chosen by the string extra "agreement_type": initView
 * parses it into agreementType, then sets the title and loads the matching URL into the WebView,
 * or closes the page when parsing fails.
 */
package com.zalneno.smw.map.bicycle;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.map.AppConstants;
import com.zenvania.citysoft.R;

/**
 * 协议页面
 */
public class AgreementActivity extends BaseActivity {
	private WebView webView;
	private int agreementType;// -1无效，2自行车借用，3自行车押金

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initView();
	}

	private void initView() {
		// A missing extra gives null, and parseInt then throws, so that case also ends up as -1,
		// like any non-numeric text.
		String str = getIntent().getStringExtra("agreement_type");
		try {
			agreementType = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
			agreementType = -1;
		}
		webView = (WebView) findViewById(R.id.wv_agreement);

		titleView = new TitleView(getWindow().getDecorView());
		titleView.setVisibility(View.VISIBLE);
		

		switch (agreementType) {
		case -1:
			// finish() does not leave initView, so the back button below is still wired before the
			// activity closes.
			finish();
			break;
		case 2:// 租车协议
			titleView.setTitleText(getString(R.string.title_borrow_agreement));
			webView.loadUrl(AppConstants.BORROW_AGREEMENT_URL);
			break;
		case 3:// 押金政策
			titleView.setTitleText(getString(R.string.title_deposit_agreement));
			webView.loadUrl(AppConstants.DEPOSIT_AGREEMENT_URL);
			break;
		// Any other number, such as 1, keeps the page open with no title text set and nothing
		// loaded.
		default:
			break;
		}
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}


}
