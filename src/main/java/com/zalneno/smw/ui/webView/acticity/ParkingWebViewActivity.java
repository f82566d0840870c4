/*
 * A parking web page whose right title button shows a list icon. The button loads the parking list
 * into the same web view instead of starting a new screen.
 */
package com.zalneno.smw.ui.webView.acticity;

import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.smw.config.UrlConfig;
import com.zenvania.citysoft.R;

public final  class ParkingWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopTitleRightOne().setBackgroundResource(R.drawable.btn_ic_list);
        getTopTitleRightOne().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the current web container, so the list replaces the page in place and no
                // activity is added.
                llMainContainer.loadUrl(UrlConfig.getParkingListUrl());
            }
        });
        getTopTitleRightOne().setVisibility(View.VISIBLE);
    }
}
