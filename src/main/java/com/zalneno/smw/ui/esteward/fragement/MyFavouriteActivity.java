package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zenvania.citysoft.R;

/** "我关注的" as a screen of its own: hosts MyFavouriteControl, which closes it on Back. */
public class MyFavouriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smw_activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.llContainer, new MyFavouriteControl())
                    .commitAllowingStateLoss();
        }
    }
}
