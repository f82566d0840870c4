// Stand-in for the andbase library's AbFileUtil (com.ab.util): the default image download directory, a real
// directory "andbase/image" under the external storage root, created when missing.
package com.ab.util;

import android.os.Environment;

import java.io.File;

public class AbFileUtil {

	private static final String IMAGE_DOWN_DIR = "andbase" + File.separator + "image";

	private AbFileUtil() {
	}

	/** Absolute path of the image download directory, made if missing; null when it can't be made. */
	public static String getDefaultImageDownPathDir() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null) {
			return null;
		}
		File dir = new File(root, IMAGE_DOWN_DIR);
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			return null;
		}
		return dir.getAbsolutePath();
	}
}
