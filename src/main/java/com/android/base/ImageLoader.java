/*
 * Wraps Universal Image Loader's shared instance. getInstance sets the library up with default
 * settings on first use, and the two display methods pass it a file path or an address, always
 * with the same options.
 */
package com.android.base;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** Shows local and remote pictures in ImageViews (through Universal Image Loader, set up on first use). */
public class ImageLoader {
	private static ImageLoader instance;
	/**
	 * Decoded pictures are kept in memory and rotated by their EXIF orientation.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.considerExifParams(true).build();

	private ImageLoader() {
	}

	/**
	 * Synchronized so two callers can't both init the library or both create the instance; the
	 * isInited check skips init when it was already done elsewhere.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayFile(File file, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				"file://" + file.getAbsolutePath(), imageView, options);
	}

	public void displayUrl(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
