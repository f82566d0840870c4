package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;

/** A service's messages (arguments SERVICE_NAME, SERVICE_PEER), newest first. */
public class ServiceMessageListFragment extends NoticeListFragment {
	@Override
	protected String title() {
		return getArguments().getString("SERVICE_NAME");
	}

	@Override
	protected void query(AccountsDbAdapter db, DatabaseCallback.ListQueryerCallBack cb) {
		db.getMessageList(getArguments().getString("SERVICE_PEER"), 0, 100, cb);
	}
}
