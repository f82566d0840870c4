/*
 * Answer of the close-rate ranking: a success flag and the department rows.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.map.model.CloseRankBean;

import java.util.List;

public class CaseCloseRankResp {
	private boolean success;
	private List<CloseRankBean> data;

	public boolean isSuccess() {
		return success;
	}

	public List<CloseRankBean> getData() {
		return data;
	}
}
