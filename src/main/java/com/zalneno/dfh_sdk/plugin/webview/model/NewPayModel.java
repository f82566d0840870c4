package com.zalneno.dfh_sdk.plugin.webview.model;

import java.io.Serializable;

/** An order handed to the cashier (extra "model"): number, title, amount, time and the platform's pay token. */
public class NewPayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String order_no;
	public String order_title;
	public String order_amt;
	public String order_time;
	public String pay_token;

	@Override
	public String toString() {
		return "NewPayModel{order_no=" + order_no + ", order_title=" + order_title + ", order_amt=" + order_amt
				+ ", order_time=" + order_time + ", pay_token=" + pay_token + "}";
	}
}
