/*
 * Answer of a case's flow: a success flag and its steps.
 */
package com.zalneno.smw.model;

import java.util.List;

public class CaseFlowInfoResp {
	private boolean success;
	private List<CaseFlowInfoBean> data;

	public boolean isSuccess() {
		return success;
	}

	public List<CaseFlowInfoBean> getData() {
		return data;
	}
}
