/*
 * Shows one of two agreement pages in a WebView: the boolean argument picks both the title suffix
 * and the HTML page, loaded from UrlConfig's base URL. findView reads the argument and sets up the
 * title and page, and setListener wires the back button to popBack.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.config.UrlConfig;

/** A service agreement page (layout "agreement_fragment"): the user agreement, or the real-name one. */
public class AgreementFragment extends BaseFragment {
	/**
	 * Sets no arguments, while findView reads the "userAgreement" argument from getArguments(), so
	 * that argument has to come from the boolean constructor.
	 */
	public AgreementFragment() {
	}

	/** The choice is kept in the arguments, so that a page the system recreates shows the same agreement. */
	public AgreementFragment(boolean userAgreement) {
		Bundle arguments = new Bundle();
		arguments.putBoolean("userAgreement", userAgreement);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(mContext).getLayout("agreement_fragment"), container, false);
	}

	@Override
	protected void findView() {
		// true gives the user agreement title and agreement_user.html; false gives the real-name
		// title and agreement_realname.html.
		boolean userAgreement = getArguments().getBoolean("userAgreement");
		titleView = new TitleView(getView());
		titleView.setTitleText(CityConfig.getProtocoalHeadName() + (userAgreement ? "用户服务协议" : "实名认证服务协议"));
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		WebView webView = (WebView) getView().findViewById(ResUtil.getResofR(mContext).getId("agreement_webview"));
		webView.loadUrl(UrlConfig.getBaseUrl() + (userAgreement ? "agreement_user.html" : "agreement_realname.html"));
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
	}
}
