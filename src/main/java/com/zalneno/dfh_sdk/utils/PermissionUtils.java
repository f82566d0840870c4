/*
 * requestPermissions first finds the permissions not yet granted. If none are missing, the
 * listener is told at once. From an Activity, the listener is parked in pending under requestCode
 * and only the missing permissions are requested. Any other context is denied straight away.
 */
package com.zalneno.dfh_sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: the listener hears at once when all are granted, else after the user's answer, which the
 * activity hands on through onRequestPermissionsResult (BaseActivity does).
 */
public class PermissionUtils {
	public interface OnPermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	private static final SparseArray<OnPermissionListener> pending = new SparseArray<OnPermissionListener>();

	public static void requestPermissions(Context context, int requestCode, String[] permissions,
			OnPermissionListener listener) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			listener.onPermissionGranted();
		} else if (context instanceof Activity) {
			// A second request with the same requestCode replaces the listener still waiting.
			pending.put(requestCode, listener);
			ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
		} else {
			listener.onPermissionDenied();
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		OnPermissionListener listener = pending.get(requestCode);
		// A requestCode not parked here is ignored.
		if (listener == null) {
			return;
		}
		// The listener is removed before it is called, so it hears only once.
		pending.remove(requestCode);
		// An empty grantResults, as when the request is interrupted, counts as denied.
		boolean granted = grantResults.length > 0;
		for (int r : grantResults) {
			granted &= r == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.onPermissionGranted();
		} else {
			listener.onPermissionDenied();
		}
	}
}
