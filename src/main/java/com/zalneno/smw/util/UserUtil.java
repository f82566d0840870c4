package com.zalneno.smw.util;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;

public class UserUtil {
	/** Whether an account is logged in (active in the local accounts). */
	public static boolean isLogin() {
		return BaseContext.appContext != null
				&& AccountsDbAdapter.getInstance(BaseContext.appContext).getActiveAccount() != null;
	}
}
