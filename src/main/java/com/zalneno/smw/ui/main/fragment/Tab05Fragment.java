/*
 * A tab page on the shared service template that reports service key "5", cache key "_MY_SELF_"
 * and source "m5", keeps pull-to-refresh off and ignores clicks on the title bar's right button.
 */
package com.zalneno.smw.ui.main.fragment;

import android.view.View;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.template.AbsServiceFragment;

public class Tab05Fragment extends AbsServiceFragment {
    @Override
    public String getServiceKey() {
        // Refresh is switched off as a side effect each time the template asks for the key.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        return "5";
    }

    @Override
    public void onClick(View v) {
        if (v != titleView.getRightButton()) {
            super.onClick(v);
        }
    }

    @Override
    protected String getCacheKey() {
        return "_MY_SELF_";
    }

    @Override
    protected String getFrom() {
        return "m5";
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
