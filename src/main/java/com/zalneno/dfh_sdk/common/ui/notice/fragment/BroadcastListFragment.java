/*
 * Narrows the notice list to messages of type "1" and gives it the broadcast title, supplying both
 * to NoticeListFragment through title() and query().
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;

/** The broadcasts (type 1) of the notice centre, newest first. */
public class BroadcastListFragment extends NoticeListFragment {
	@Override
	protected String title() {
		return "广播消息";
	}

	@Override
	protected void query(AccountsDbAdapter db, DatabaseCallback.ListQueryerCallBack cb) {
		db.getMessageListOfTypes(new String[] { "1" }, 0, 100, cb);
	}
}
