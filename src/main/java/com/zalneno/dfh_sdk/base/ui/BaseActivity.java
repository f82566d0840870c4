package com.zalneno.dfh_sdk.base.ui;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.PermissionUtils;
import com.zalneno.dfh_sdk.utils.SpUtils;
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

	/**
	 * Ends the login: on the platform, then the stored ticket and password and the active account
	 * (the login name stays, for the next login).
	 */
	public void logout() {
		UserProxy.getInstance(this).logout();
		SpUtils.remove(this, CachConstants.CURRENT_ACCESS_TICKET);
		SpUtils.remove(this, CachConstants.USER_INFO02);
		SpUtils.remove(this, CachConstants.USER_INFO03);
		AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(this);
		UserModel user = adapter.getActiveAccount();
		if (user != null) {
			adapter.setUserActiveStatus(user.getmUserid(), false);
		}
		UserModelHolder.getInstance().refreshUserModel(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
