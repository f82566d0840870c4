package com.zalneno.dfh_sdk.manager.proxy.model;

/** A platform account as kept on the device. */
public class UserModel {
	private String mSiteId;
	private String mUserid;
	private String mLogin;
	private String mLevel;
	private String mHeaderPhotoUrl;
	private String mSex;
	/** the account's role ("02": may only take pictures, not pick them); "" when not known */
	private String mRole = "";
	/** the bound citizen card: its number, type ("01") and the holder's ID number */
	private String cardnum;
	private String cardtype;
	private String mIdCardCode;

	public String getCardnum() {
		return cardnum;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getmIdCardCode() {
		return mIdCardCode;
	}

	public void setmIdCardCode(String mIdCardCode) {
		this.mIdCardCode = mIdCardCode;
	}

	public String getmUserid() {
		return mUserid;
	}

	public void setmUserid(String mUserid) {
		this.mUserid = mUserid;
	}

	public String getmLogin() {
		return mLogin;
	}

	public void setmLogin(String mLogin) {
		this.mLogin = mLogin;
	}

	/** real-name level, e.g. "0201" or "03" for a verified user */
	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getmHeaderPhotoUrl() {
		return mHeaderPhotoUrl;
	}

	public void setmHeaderPhotoUrl(String mHeaderPhotoUrl) {
		this.mHeaderPhotoUrl = mHeaderPhotoUrl;
	}

	public String getmSex() {
		return mSex;
	}

	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	public String getRole() {
		return mRole;
	}

	public void setRole(String role) {
		mRole = role == null ? "" : role;
	}

	/** the site (city) the user belongs to */
	public String getmSiteId() {
		return mSiteId;
	}

	public void setmSiteId(String mSiteId) {
		this.mSiteId = mSiteId;
	}
}
