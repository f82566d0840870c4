/*
 * Downloads one image on a background thread and hands it to the callback. beforeImageLoad runs on
 * the main thread first, and onImageLoaded runs afterwards with the bitmap or null. No caching is
 * involved, and a null callback just discards the result.
 */
package com.zenvania.citysoft.util.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 异步下载一张图片，通过回调交给调用者。
 */
public class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * 图片加载回调
	 */
	public interface LoadImageAsynTaskCallBack {
		/** 下载完成（失败时 bitmap 为 null），在主线程调用 */
		void onImageLoaded(Bitmap bitmap);

		/** 开始下载前，在主线程调用 */
		void beforeImageLoad();
	}

	private LoadImageAsynTaskCallBack callBack;

	public LoadImageAsyncTask(LoadImageAsynTaskCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		if (callBack != null) {
			callBack.beforeImageLoad();
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (params == null || params.length == 0) {
			return null;
		}
		// Only the first address passed to execute is used; if none is passed, the result is null.
		return ImageGetFromHttp.downloadBitmap(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (callBack != null) {
			callBack.onImageLoaded(result);
		}
	}
}
