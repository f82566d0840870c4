/*
 * Shows a title bar whose back button finishes the screen, and puts the registration fragment into
 * regist_container. isFromUserCenter reads the extra each time it is called and gives false when
 * the extra is absent.
 */
package com.zalneno.smw.map.bicycle;

import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zenvania.citysoft.R;

/**
 * Hosts the citizen-card registration (RegisterWithCard). Extra "from_user_center": opened from the
 * user center, so a finished registration goes straight back instead of to AuthSuccessActivity.
 */
public class RegistBorrowActivity extends BaseActivity {
    public static final String EXTRA_FROM_USER_CENTER = "from_user_center";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_borrow);
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText("市民卡认证");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.regist_container, new RegisterWithCard()).commit();
        }
    }

    public boolean isFromUserCenter() {
        return getIntent().getBooleanExtra(EXTRA_FROM_USER_CENTER, false);
    }
}
