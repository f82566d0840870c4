package com.zalneno.dc_pay.ui.cashier.model;

/**
 * One way to pay in the cashier: its icon, name, code and type ("01" Alipay, "02" WeChat Pay).
 * resolve() turns the type into the cashier's number (CashierPayActivity.PAYWAY_ZHIFUBAO 1,
 * PAYWAY_WEIXIN 2; 0 for an unknown type).
 */
public class PaywayModel {
	private final int iconRes;
	private final String name;
	private final String code;
	private final String type;
	private int payType;

	public PaywayModel(int iconRes, String name, String code, String type) {
		this.iconRes = iconRes;
		this.name = name;
		this.code = code;
		this.type = type;
	}

	public void resolve() {
		if ("01".equals(type)) {
			payType = 1;
		} else if ("02".equals(type)) {
			payType = 2;
		} else {
			payType = 0;
		}
	}

	public int getPayType() {
		return payType;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
