/*
 * Confirms that authentication is finished. The title bar's back button only closes the screen,
 * while the submit button passes control on through IntentHelper.continueAfterAuth and then closes
 * this screen.
 */
package com.zalneno.smw.map.bicycle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.IntentHelper;
import com.zenvania.citysoft.R;

public class AuthSuccessActivity extends BaseActivity implements View.OnClickListener {

	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_success);
		initView();
	}

	protected void initView() {
		titleView = new TitleView(getWindow().getDecorView());
		titleView.setVisibility(View.VISIBLE);
		titleView.setTitleText(getString(R.string.title_auth_finish));
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// This runs before finish(), so continueAfterAuth gets this activity as a context that
			// is still open, and the page closes only afterwards.
			IntentHelper.continueAfterAuth(this);
			finish();
			break;
		default:
			break;
		}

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
