package com.zalneno.dfh_sdk.common;

import android.content.Context;

import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;

/** The logged-in user, as last read from the local accounts (null when nobody is logged in). */
public class UserModelHolder {
	private static final UserModelHolder INSTANCE = new UserModelHolder();
	private UserModel userModel;

	public static UserModelHolder getInstance() {
		return INSTANCE;
	}

	public void refreshUserModel(Context context) {
		userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
	}

	public UserModel getUserModel() {
		return userModel;
	}
}
