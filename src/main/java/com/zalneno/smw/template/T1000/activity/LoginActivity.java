package com.zalneno.smw.template.T1000.activity;

import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

/** The host of the login screens (layout "activity_login_host": title bar and "fragment_container"). */
public class LoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("activity_login_host"));
		titleView = new TitleView(getWindow().getDecorView());
		titleView.setTitleText("登录");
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
		return "m0501";
	}

	@Override
	protected String statisticalPageName() {
		return "登录页";
	}
}
