package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.AbsServiceFragment;

/** Settings, opened from a service page's title button (layout "setting_fragment"). */
public class SettingFragment extends BaseFragment {
	private final AbsServiceFragment page;

	public SettingFragment(AbsServiceFragment page) {
		this.page = page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(mContext).getLayout("setting_fragment"), container, false);
	}

	@Override
	protected void findView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("设置");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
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
