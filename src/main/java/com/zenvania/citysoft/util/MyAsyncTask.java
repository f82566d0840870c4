/*
 * Starts the task only when NetUtils reports a connection; otherwise PromptManager shows the
 * no-network prompt.
 */
package com.zenvania.citysoft.util;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvania.citysoft.util.net.NetUtils;

/**
 * 执行前先检查网络，无网络时提示用户
 */
public abstract class MyAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
	private Context context;

	public final AsyncTask<Params, Void, Result> executeProxy(Params... params) {
		if (NetUtils.checkNet(context)) {
			return execute(params);
		} else {
			PromptManager.showNoNetWork(context);
		}
		// Null means the task was never started, so callers must check before using the result.
		return null;
	}

	public MyAsyncTask(Context context) {
		this.context = context;
	}
}
