/*
 * Carries a registration's fields exactly as the caller sets them; nothing here hashes, derives or
 * validates, so password must already hold the SHA1 digest when it is set.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

/** A registration: login and nickname, SHA1 of the password and its strength, the phone with its SMS code, the site. */
public class UserRegistRequest {
	private String nickName;
	private String password;
	/**
	 * Supplied by the caller; nothing here works out the strength from the password.
	 */
	private String pwdstrength;
	private String login;
	/**
	 * The SMS code is stored apart from mobilenum, and nothing here ties the two together.
	 */
	private String code;
	private String mobilenum;
	/**
	 * Spelled siteId here but siteid in ChangeUserInfoRequest, which matters wherever field names
	 * become JSON keys.
	 */
	private String siteId;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPwdstrength() {
		return pwdstrength;
	}

	public void setPwdstrength(String pwdstrength) {
		this.pwdstrength = pwdstrength;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMobilenum() {
		return mobilenum;
	}

	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
