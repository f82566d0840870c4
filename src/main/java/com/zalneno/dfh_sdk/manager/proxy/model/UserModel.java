package com.zalneno.dfh_sdk.manager.proxy.model;

/** A platform account as kept on the device. */
public class UserModel {
	private String mUserid;
	private String mLogin;
	private String mLevel;
	private String mHeaderPhotoUrl;
	private String mSex;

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
}
