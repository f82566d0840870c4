/*
 * Creates a WeChat open SDK API object for each received broadcast, passing a null app id and
 * discarding the result.
 */
package com.zalneno.smw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WXAPIFactory.createWXAPI(context, null);
	}
}
