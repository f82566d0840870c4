package com.zalneno.dfh_sdk.manager.proxy.model.request;

/**
 * A real-name request: name, ID number, the two ID photos and the optional handheld one (Base64 JPEG); or, for the citizen-card
 * way, the card's type ("01") and number with the holder's name and ID number.
 */
public class VerifyRealNameRequest {
	private String idCardCode;
	private String name;
	private String fpicture;
	private String bpicture;
	private String hpicture;
	private String cardType;
	private String cardNum;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getIdCardCode() {
		return idCardCode;
	}

	public void setIdCardCode(String idCardCode) {
		this.idCardCode = idCardCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFpicture() {
		return fpicture;
	}

	public void setFpicture(String fpicture) {
		this.fpicture = fpicture;
	}

	public String getBpicture() {
		return bpicture;
	}

	public void setBpicture(String bpicture) {
		this.bpicture = bpicture;
	}

	public String getHpicture() {
		return hpicture;
	}

	public void setHpicture(String hpicture) {
		this.hpicture = hpicture;
	}
}
