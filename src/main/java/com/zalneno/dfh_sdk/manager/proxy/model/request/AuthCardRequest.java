package com.zalneno.dfh_sdk.manager.proxy.model.request;

/** A citizen card to check: its number and the holder's name. */
public class AuthCardRequest {
	private String cardNo;
	private String name;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
