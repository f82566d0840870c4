// Stand-in for RxPermissions (0.9.x API, RxJava 1): requestEach answers each permission (request: all of them at once) as Android's permission
// state has it (granted or not); no request dialog is shown.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RxPermissions {
	private final Context context;

	private RxPermissions(Context context) {
		this.context = context.getApplicationContext();
	}

	public static RxPermissions getInstance(Context context) {
		return new RxPermissions(context);
	}

	private boolean isGranted(String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	public Observable<Permission> requestEach(String... permissions) {
		List<Permission> results = new ArrayList<Permission>();
		for (String permission : permissions) {
			results.add(new Permission(permission, isGranted(permission)));
		}
		return Observable.from(results);
	}

	/** One answer for all the permissions: granted when each of them is. */
	public Observable<Boolean> request(String... permissions) {
		boolean granted = true;
		for (String permission : permissions) {
			granted &= isGranted(permission);
		}
		return Observable.just(granted);
	}
}
