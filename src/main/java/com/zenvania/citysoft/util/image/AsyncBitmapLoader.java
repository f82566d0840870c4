/*
 * Background task that shows one image in an ImageView. onPreExecute may put in a placeholder.
 * doInBackground looks in the file cache for the given address, and otherwise downloads the image
 * and saves it there. onPostExecute sets the result. Only the first argument to execute is used.
 */
package com.zenvania.citysoft.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zenvania.citysoft.R;

import java.lang.ref.SoftReference;

/**
 * 异步加载图片：先查文件缓存，没有时从网络下载并存入文件缓存，最后显示到 ImageView。
 */
public class AsyncBitmapLoader extends AsyncTask<String, Void, Bitmap> {

	private Context context;
	/** 加载前及加载失败时是否显示默认图片 */
	private boolean showDefault;
	private ImageView imageView;
	private ImageFileCache fileCache;

	public AsyncBitmapLoader(Context context, boolean showDefault,
			ImageView imageView, String cacheDir) {
		this.context = context;
		this.showDefault = showDefault;
		this.imageView = imageView;
		this.fileCache = new ImageFileCache(cacheDir);
	}

	@Override
	protected void onPreExecute() {
		if (showDefault && imageView != null) {
			// Set on the main thread before the background work starts.
			imageView.setImageResource(R.drawable.zjg_default_pic);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (params == null || params.length == 0) {
			return null;
		}
		String url = params[0];
		SoftReference<Bitmap> ref = fileCache.getImage(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = ImageGetFromHttp.downloadBitmap(url);
			if (bitmap != null) {
				// Only successful downloads are written, so a failure leaves no cache file.
				fileCache.saveBitmap(bitmap, url);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (imageView == null) {
			return;
		}
		// A null result leaves the view as it was, which is the placeholder when showDefault is
		// true.
		if (result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
