package com.zalneno.smw.map.net;

import com.android.http.HttpCallback;
import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;

/** A bike call's callback for a screen: a call that got no answer closes the screen's loading dialog. */
public abstract class ActivityRequestCallback implements HttpCallback {
	private final BaseActivity activity;

	public ActivityRequestCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Request request, RequestError error) {
		activity.dismissLoadingDialog();
	}
}
