package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.template.AbsServiceFragment;

/** The 生活服务 page (channel tabCode 3): the platform's services under key "3". */
public class Tab03Fragment extends AbsServiceFragment {
	@Override
	public String getServiceKey() {
		return "3";
	}

	@Override
	protected String getFrom() {
		return "m3";
	}
}
