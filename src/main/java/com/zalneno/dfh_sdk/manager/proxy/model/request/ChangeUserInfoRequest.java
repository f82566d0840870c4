package com.zalneno.dfh_sdk.manager.proxy.model.request;

/** A change of the user's profile: the fields set are changed, the others kept. */
public class ChangeUserInfoRequest {
	private String nickName;
	private String sex;
	private String siteid;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** "1" man, "2" woman */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
}
