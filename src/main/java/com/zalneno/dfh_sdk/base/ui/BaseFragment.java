package com.zalneno.dfh_sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.net.NetworkStateReceiver;
import com.zalneno.dfh_sdk.widget.TitleView;

/**
 * The SDK's fragment. Once its view exists it calls findView() and then setListener(). Screens
 * are pushed into the host's "fragment_container" with a back stack entry and popped with
 * popBack().
 */
public class BaseFragment extends Fragment {
	protected Context mContext;
	protected TitleView titleView;
	protected String titleName;
	private Dialog loadingDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (statisticalPageCode() != null) {
			DcStatisticalUtil.OnEvent(mContext, statisticalPageCode(), statisticalPageName(), "page");
		}
	}

	@Override
	public void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}

	protected void findView() {
	}

	protected void setListener() {
	}

	/** Back pressed while this fragment is in front; true when it used the key. */
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** Closes this screen: pops the back stack, or finishes the host when nothing is stacked. */
	public void popBack() {
		if (getActivity() == null) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		if (fm != null && fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			getActivity().finish();
		}
	}

	public void pushFragment(Fragment fragment) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(fragment.getClass().getSimpleName());
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		ft.commitAllowingStateLoss();
	}

	public boolean isNetwrokAvaiable() {
		return mContext != null && NetworkStateReceiver.getNetworkType(mContext) != NetworkStateReceiver.NONE;
	}

	public void showLoadingDialog() {
		if (getActivity() != null && (loadingDialog == null || !loadingDialog.isShowing())) {
			loadingDialog = DialogUtil.showProgress(getActivity(), "加载中...");
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	protected String statisticalPageCode() {
		return null;
	}

	protected String statisticalPageName() {
		return null;
	}
}
