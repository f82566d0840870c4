package com.android.photoup;

import android.net.Uri;
import android.provider.MediaStore;

/** The device's pictures in MediaStore: where they are and the columns the photo screens read. */
public class MediaQuery {
	public static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	public static final String[] PROJECTION = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATE_ADDED };
}
