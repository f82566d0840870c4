/*
 * Decodes images in two passes. The first pass has inJustDecodeBounds set, so it reads only the
 * width and height. sampleSize turns those into a power-of-two inSampleSize, and the second pass
 * decodes the pixels at that reduced size.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Loads pictures scaled down so that their longer side is about maxSide pixels. */
public class ImageUtil {
	/** Shows the app's drawable of that name in the view. */
	public static void setDefaulIco(Context context, ImageView view, String drawableName) {
		view.setImageResource(ResUtil.getResofR(context).getDrawable(drawableName));
	}

	public static Bitmap loadMipmap(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// In bounds-only mode this returns no bitmap; it only fills outWidth and outHeight.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, maxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap loadMipmap(Context context, Uri uri, int maxSide) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = sampleSize(options, maxSide);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			// A Uri that cannot be opened or read gives null.
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int maxSide) {
		int side = Math.max(options.outWidth, options.outHeight);
		int size = 1;
		// The size doubles while the halved side would still reach maxSide. For side 4000 and
		// maxSide 1000 it goes 1→2→4 and stops at 4, since 4000/8 = 500 is too small; the result
		// is about 1000 px. A maxSide of 0 or less keeps full size.
		while (maxSide > 0 && side / (size * 2) >= maxSide) {
			size *= 2;
		}
		return size;
	}
}
