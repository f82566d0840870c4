/*
 * Looks an image up in the shared memory cache, then in the file cache under dir, and downloads it
 * only if both miss. getCacheBitmap blocks on the network in that last case.
 */
package com.zenvania.citysoft.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 取图片：先内存缓存，再文件缓存，都没有时从网络下载并存入文件缓存。
 */
public class DownloadImageUtils {

	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;

	public DownloadImageUtils(Context context, String dir) {
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache(dir);
	}

	/**
	 * 缓存中没有时下载（在后台线程调用），下载失败返回 null。文件缓存读出或下载的图片不放入内存缓存，
	 * 因为调用者在销毁时会回收它。
	 */
	public Bitmap getCacheBitmap(String url) {
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			SoftReference<Bitmap> ref = fileCache.getImage(url);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		if (bitmap == null) {
			bitmap = ImageGetFromHttp.downloadBitmap(url);
			// saveBitmap skips a null or recycled bitmap, so a failed download writes nothing and
			// null is returned.
			fileCache.saveBitmap(bitmap, url);
		}
		return bitmap;
	}
}
