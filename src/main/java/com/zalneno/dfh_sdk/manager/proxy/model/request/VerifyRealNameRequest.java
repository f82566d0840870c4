package com.zalneno.dfh_sdk.manager.proxy.model.request;

/** A real-name request: name, ID number and the two ID photos (Base64 JPEG). */
public class VerifyRealNameRequest {
	private String idCardCode;
	private String name;
	private String fpicture;
	private String bpicture;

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
}
