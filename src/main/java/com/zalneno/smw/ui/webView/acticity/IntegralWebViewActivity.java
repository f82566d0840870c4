/*
 * A points-mall web page whose right title button, labelled in white text, opens the user's
 * exchange records. It does so in a new instance of this same activity.
 */
package com.zalneno.smw.ui.webView.acticity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.smw.config.UrlConfig;

public final class IntegralWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopTitleRightOne().setText("我的兑换");
        getTopTitleRightOne().setTextColor(Color.WHITE);
        getTopTitleRightOne().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new copy of this activity over the current one with the exchange URL
                // and its own title. Back returns to the mall.
                Intent intent = new Intent(IntegralWebViewActivity.this, IntegralWebViewActivity.class);
                intent.putExtra("url", UrlConfig.getMyExchangeUrl());
                intent.putExtra("title", "我的兑换");
                IntegralWebViewActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
