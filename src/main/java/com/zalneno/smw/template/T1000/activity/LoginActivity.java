package com.zalneno.smw.template.T1000.activity;

import android.os.Bundle;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1000.fragment.LoginFragment;

/**
 * The host of the login screens (layout "activity_login_host": "fragment_container"): shows LoginFragment, which
 * reads this activity's extras (TO_LOGIN, not_clear_data, CLOSE_REALNAME) and finishes it when done.
 */
public class LoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("activity_login_host"));
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(ResUtil.getResofR(this).getId("fragment_container"), new LoginFragment()).commit();
		}
	}
}
