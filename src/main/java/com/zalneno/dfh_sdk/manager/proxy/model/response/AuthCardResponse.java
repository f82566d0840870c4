package com.zalneno.dfh_sdk.manager.proxy.model.response;

/** A citizen-card check: whether number and name belong together, and the holder's ID number. */
public class AuthCardResponse {
	private boolean checkResult;
	private String idCard;

	public boolean getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(boolean checkResult) {
		this.checkResult = checkResult;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
