// Stand-in for the Baidu push SDK's PushManager: a device-local push service. startWork "binds" the install: it
// stores the enabled state, makes a stable user id and channel id (saved in the SharedPreferences
// "baidu_push_stub") and hands the bind result to the app's receiver with an explicit broadcast
// (action com.baidu.android.pushservice.action.RECEIVE, package = the app), read by PushMessageReceiver.
// resumeWork re-enables, isPushEnabled reads the stored state, setNotificationBuilder keeps the builder per id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.security.SecureRandom;
import java.util.UUID;

public class PushManager {

	static final String PREFS = "baidu_push_stub";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_API_KEY = "api_key";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_CHANNEL_ID = "channel_id";

	private static final SparseArray<CustomPushNotificationBuilder> BUILDERS = new SparseArray<CustomPushNotificationBuilder>();

	private PushManager() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean(KEY_ENABLED, false);
	}

	public static void resumeWork(Context context) {
		prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = prefs(context);
		String requestId = UUID.randomUUID().toString().replace("-", "");
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, requestId);
		if (loginType != PushConstants.LOGIN_TYPE_API_KEY || apiKey == null || apiKey.trim().length() == 0) {
			// Nothing to bind with: the receiver hears of the failure, and the state is left as it was.
			intent.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_NO_API_KEY);
			intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
			context.sendBroadcast(intent);
			return;
		}
		String userId = sp.getString(KEY_USER_ID, null);
		String channelId = sp.getString(KEY_CHANNEL_ID, null);
		SharedPreferences.Editor editor = sp.edit();
		if (userId == null || channelId == null) {
			// First bind of this install: ids that stay for as long as the app's data does.
			SecureRandom random = new SecureRandom();
			userId = randomDigits(random, 18);
			channelId = randomDigits(random, 19);
			editor.putString(KEY_USER_ID, userId).putString(KEY_CHANNEL_ID, channelId);
		}
		editor.putBoolean(KEY_ENABLED, true).putString(KEY_API_KEY, apiKey).apply();

		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		context.sendBroadcast(intent);
	}

	/** A decimal id of the given length, not starting with 0. */
	private static String randomDigits(SecureRandom random, int length) {
		StringBuilder sb = new StringBuilder(length);
		sb.append((char) ('1' + random.nextInt(9)));
		while (sb.length() < length) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}

	public static void setNotificationBuilder(Context context, int notificationBuilderId,
			CustomPushNotificationBuilder notificationBuilder) {
		synchronized (BUILDERS) {
			BUILDERS.put(notificationBuilderId, notificationBuilder);
		}
	}
}
