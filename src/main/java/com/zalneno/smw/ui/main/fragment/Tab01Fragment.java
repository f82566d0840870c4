package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.template.AbsServiceFragment;

/** The 城市声音 page (channel tabCode 1): the platform's services under key "1". */
public class Tab01Fragment extends AbsServiceFragment {
	@Override
	public String getServiceKey() {
		return "1";
	}

	@Override
	protected String getFrom() {
		return "m1";
	}
}
