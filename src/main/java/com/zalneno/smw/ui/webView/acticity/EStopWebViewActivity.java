/*
 * A parking web page whose right title button, labelled in white text, opens the user's vehicle
 * list. It does so by starting another instance of this same activity with the vehicles URL.
 */
package com.zalneno.smw.ui.webView.acticity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.smw.config.UrlConfig;

public final class EStopWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopTitleRightOne().setText("我的车辆");
        getTopTitleRightOne().setTextColor(Color.WHITE);
        getTopTitleRightOne().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh copy of this activity on top of the current one, keeping the
                // original page in the back stack.
                Intent intent = new Intent(EStopWebViewActivity.this, EStopWebViewActivity.class);
                intent.putExtra("url", UrlConfig.getMyCarsUrl());
                intent.putExtra("title", "城市e停车");
                EStopWebViewActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
