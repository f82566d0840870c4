/*
 * Opens the system installer on a package file; a null or missing file does nothing.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Hands a downloaded package to the system's installer. */
public class ApkUtil {
	public static void installApk(Context context, File apk) {
		if (apk == null || !apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because callers such as DownloadManager pass the application context, not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
