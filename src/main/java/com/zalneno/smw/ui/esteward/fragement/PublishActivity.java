/*
 * Activity shell that hosts one PublishFragment. onCreate sets a container layout and then places
 * a new PublishFragment into the llContainer view.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zenvania.citysoft.R;

public class PublishActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smw_activity_container);
        showPublishFragment();
    }

    private void showPublishFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        PublishFragment fragment = new PublishFragment();
        // replace clears anything already in llContainer. The full class name is used as the tag,
        // so the fragment can be found again with findFragmentByTag.
        transaction.replace(R.id.llContainer,fragment,fragment.getClass().getName());
        // commitAllowingStateLoss does not throw if state was already saved, but such a commit may
        // be dropped on restore.
        transaction.commitAllowingStateLoss();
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
