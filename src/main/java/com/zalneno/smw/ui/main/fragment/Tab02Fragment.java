package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.template.AbsServiceFragment;

/** The 政府办事 page (channel tabCode 2): the platform's services under key "2". */
public class Tab02Fragment extends AbsServiceFragment {
	@Override
	public String getServiceKey() {
		return "2";
	}

	@Override
	protected String getFrom() {
		return "m2";
	}
}
