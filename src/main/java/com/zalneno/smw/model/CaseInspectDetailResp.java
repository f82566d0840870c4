/*
 * BaseResp's result and msg, plus the full inspector task as data.
 */
package com.zalneno.smw.model;

public class CaseInspectDetailResp extends BaseResp {
	private CaseInspectDetailModel data;

	public CaseInspectDetailModel getData() {
		return data;
	}
}
