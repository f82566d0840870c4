/*
 * Receives the push service's bind callback. On success it keeps the channel id in a static field
 * and stores a persistent bind flag through Utils; hasBind later checks the two together.
 */
package com.zenvania.citysoft.push;

import android.content.Context;
import android.util.Log;

/**
 * 推送消息接收器：绑定成功后保存推送 ID（channelId），登录时上报给服务器。
 */
public class PushMessageReceiver extends
		com.baidu.android.pushservice.PushMessageReceiver {

	private static final String TAG = PushMessageReceiver.class.getSimpleName();

	/** 推送 ID，LoginManager 注册推送时发送 */
	public static String PUSH_ID = "";

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Log.d(TAG, "onBind errorCode=" + errorCode + " appid=" + appid
				+ " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId);
		// 绑定成功
		if (errorCode == 0) {
			// Only this in-memory copy holds the id, and a failed bind leaves the previous value
			// in place.
			PUSH_ID = channelId;
			Utils.setBind(context, true);
		}
	}
}
