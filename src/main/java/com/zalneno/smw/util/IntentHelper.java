package com.zalneno.smw.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.zalneno.smw.template.T1000.activity.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Starts screens. A model handed to a screen travels as a Serializable extra named after its class, and is read
 * back with getExtra(intent, itsClass).
 */
public class IntentHelper {
	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls, Serializable model) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(model.getClass().getName(), model);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startForResult(Activity activity, Class<?> cls, Serializable model, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(model.getClass().getName(), model);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Starts the screen for a result with one text extra. */
	public static void startForResult(Fragment fragment, Class<?> cls, String key, String value, int requestCode) {
		fragment.startActivityForResult(new Intent(fragment.getContext(), cls).putExtra(key, value), requestCode);
	}

	/** Starts the screen for a result with a list extra (null: none). */
	public static void startForResult(Fragment fragment, Class<?> cls, String key, ArrayList<? extends Parcelable> value,
			int requestCode) {
		fragment.startActivityForResult(new Intent(fragment.getContext(), cls).putParcelableArrayListExtra(key, value),
				requestCode);
	}

	public static void startActivityWithExtra(Activity activity, Class<?> cls, String key, String value) {
		activity.startActivity(new Intent(activity, cls).putExtra(key, value));
	}

	/** Opens the QR-code scanner (a bike dock's code). */
	public static void startScanner(Context context) {
		ScannerUtil.startScanner(context);
	}

	/** After the citizen-card registration: on to borrowing, which starts by scanning a dock's code. */
	public static void continueAfterAuth(Activity activity) {
		startScanner(activity);
	}

	/** The model of the given class the intent carries, or null. */
	@SuppressWarnings("unchecked")
	public static <T> T getExtra(Intent intent, Class<T> cls) {
		if (intent == null) {
			return null;
		}
		Serializable value = intent.getSerializableExtra(cls.getName());
		return cls.isInstance(value) ? (T) value : null;
	}

	/** Opens the login screen. */
	public static void gotoLogin(Context context) {
		startActivity(context, LoginActivity.class);
	}
}
