/*
 * Shows the "my orders" screen: it inflates the order layout and sets up a title bar whose visible
 * back button pops this fragment off. Neither statistics hook gives a page code or name, and key
 * presses are not consumed.
 */
package com.zalneno.smw.ui.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zenvania.citysoft.R;

/**
 * 我的订单
 *
 */
public class MyOrderControl extends BaseFragment {

	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView  = inflater.inflate(R.layout.fragment_my_order, container, false);

		return rootView;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	@Override
	protected void findView() {
		// getView() returns the root view only after onCreateView has returned it, so this step
		// depends on findView running after view creation.
		titleView = new TitleView(getView());
		titleView.setTitleText("我的订单");

		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	
	
}
