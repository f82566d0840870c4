/*
 * A payment web page whose right title button, labelled in white text, opens the user's own
 * payment page. It does so by starting another instance of this same activity with a different
 * URL.
 */
package com.zalneno.smw.ui.webView.acticity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.smw.config.UrlConfig;

public final class EPayWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopTitleRightOne().setText("我的");
        getTopTitleRightOne().setTextColor(Color.WHITE);
        getTopTitleRightOne().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new copy of this activity on top of the current one, so the back button
                // returns to the previous payment page.
                Intent intent = new Intent(EPayWebViewActivity.this, EPayWebViewActivity.class);
                intent.putExtra("url", UrlConfig.getEPayMineUrl());
                intent.putExtra("title", "城市e缴费");
                EPayWebViewActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
