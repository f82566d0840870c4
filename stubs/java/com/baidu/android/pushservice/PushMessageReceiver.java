// Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's push receiver. onReceive reads the
// broadcast that this stand-in's PushManager sends (action com.baidu.android.pushservice.action.RECEIVE) and, for
// a bind result, calls onBind with the error code, app id (the API key), user id, channel id and request id.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			return;
		}
		if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
			onBind(context,
					intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_NO_API_KEY),
					intent.getStringExtra(PushConstants.EXTRA_APP_ID),
					intent.getStringExtra(PushConstants.EXTRA_USER_ID),
					intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
					intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);
}
