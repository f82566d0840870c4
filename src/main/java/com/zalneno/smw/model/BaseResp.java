package com.zalneno.smw.model;

import java.io.Serializable;

/** The answer of an e-steward submission: result 1 for success, else msg says why. */
public class BaseResp implements Serializable {
	private int result;
	private String msg;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
