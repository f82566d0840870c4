package com.zalneno.dfh_sdk.base.dbadapter;

import java.util.List;

/** Answers of the SDK's local database queries. */
public interface DatabaseCallback {
	interface ListQueryerCallBack {
		/** the rows found; null when the query found none */
		void onQueryComplete(List list);
	}
}
