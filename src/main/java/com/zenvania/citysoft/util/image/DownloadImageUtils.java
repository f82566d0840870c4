package com.zenvania.citysoft.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 从缓存中取图片：先内存缓存，再文件缓存。
 */
public class DownloadImageUtils {

	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;

	public DownloadImageUtils(Context context, String dir) {
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache(dir);
	}

	/**
	 * 只查缓存，不下载。都没有时返回 null。文件缓存读出的图片不放入内存缓存，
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
		return bitmap;
	}
}
