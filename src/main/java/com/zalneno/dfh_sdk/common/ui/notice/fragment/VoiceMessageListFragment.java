package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;

/** The voice messages (types 3 and 4) of the notice centre, newest first. */
public class VoiceMessageListFragment extends NoticeListFragment {
	@Override
	protected String title() {
		return "语音消息";
	}

	@Override
	protected void query(AccountsDbAdapter db, DatabaseCallback.ListQueryerCallBack cb) {
		db.getMessageListOfTypes(new String[] { "3", "4" }, 0, 100, cb);
	}
}
