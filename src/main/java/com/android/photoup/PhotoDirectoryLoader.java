/*
 * Groups the MediaStore pictures into PhotoDirectory albums. load runs query on a new thread with
 * the application context and posts the list to the listener through a main-looper Handler. query
 * reads the rows newest first, so the first row seen for a bucket supplies that album's name and
 * cover path and also fixes its place in the list.
 */
package com.android.photoup;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the albums of the device's pictures off the main thread and hands them, newest first, to the listener there. */
public class PhotoDirectoryLoader {
	public interface DirectoryListener {
		void onDirectoriesLoaded(List<PhotoDirectory> dirs);
	}

	public static void load(final Context context, final DirectoryListener listener) {
		// The application context keeps the background thread from holding on to the calling
		// activity.
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PhotoDirectory> dirs = query(app);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onDirectoriesLoaded(dirs);
					}
				});
			}
		}, "PhotoDirectoryLoader").start();
	}

	static List<PhotoDirectory> query(Context context) {
		// LinkedHashMap keeps the albums in the order they are first met; e.g. rows A, B, A give A
		// (2 pictures) and then B (1).
		Map<String, PhotoDirectory> dirs = new LinkedHashMap<String, PhotoDirectory>();
		Cursor cursor = context.getContentResolver().query(MediaQuery.CONTENT_URI, MediaQuery.PROJECTION, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor yields an empty list.
		if (cursor != null) {
			try {
				int bucket = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String id = cursor.getString(bucket);
					PhotoDirectory dir = dirs.get(id);
					if (dir == null) {
						dir = new PhotoDirectory(id, cursor.getString(name), cursor.getString(data));
						dirs.put(id, dir);
					}
					dir.addOne();
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<PhotoDirectory>(dirs.values());
	}
}
