package com.zalneno.dfh_sdk.utils;

import android.content.Context;

import java.io.File;

/** Where the SDK keeps the files it downloads: the app's external files folder "download" (internal when there is none). */
public class FileUtil {
	public static String getSavedFileDir(Context context) {
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		return dir.getAbsolutePath();
	}
}
