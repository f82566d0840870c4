package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.template.AbsServiceFragment;

/** The 账单支付 page (channel tabCode 4): the platform's services under key "4". */
public class Tab04Fragment extends AbsServiceFragment {
	@Override
	public String getServiceKey() {
		return "4";
	}

	@Override
	protected String getFrom() {
		return "m4";
	}
}
