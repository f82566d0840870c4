package com.zalneno.dfh_sdk.base.ui;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

/** The SDK's activity: title bar, loading dialog and page statistics. */
public class BaseActivity extends FragmentActivity {
	protected TitleView titleView;
	protected String mAccount;
	private Dialog loadingDialog;

	@Override
	protected void onResume() {
		super.onResume();
		if (statisticalPageCode() != null) {
			DcStatisticalUtil.OnEvent(this, statisticalPageCode(), statisticalPageName(), "page");
		}
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}

	public void showLoadingDialog() {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = DialogUtil.showProgress(this, "加载中...");
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/** Page code for the statistics; null for a page that is not counted. */
	protected String statisticalPageCode() {
		return null;
	}

	protected String statisticalPageName() {
		return null;
	}
}
