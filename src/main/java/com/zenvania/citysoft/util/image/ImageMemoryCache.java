/*
 * Size-bounded LRU map from address to bitmap, created once and shared by every instance. The
 * constructor builds it only on first use, under the class lock, so two threads cannot create two
 * caches.
 */
package com.zenvania.citysoft.util.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（LruCache），所有实例共用一个缓存。
 */
public class ImageMemoryCache {

	private static LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		synchronized (ImageMemoryCache.class) {
			if (mLruCache == null) {
				// Fallback used when the memory class is unavailable, giving a 4 MB cache.
				int memClass = 16;
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				if (am != null && am.getMemoryClass() > 0) {
					memClass = am.getMemoryClass();
				}
				// 应用内存的 1/4 用作缓存
				int cacheSize = 1024 * 1024 * memClass / 4;
				mLruCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						if (value != null) {
							// Sizes are in bytes, matching the byte capacity above, so the least
							// recently used bitmaps are dropped once the total goes over it.
							return value.getRowBytes() * value.getHeight();
						}
						return 0;
					}
				};
			}
		}
	}

	/**
	 * 从缓存中获取图片，没有或已回收时返回 null。
	 */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = mLruCache.get(url);
		// A bitmap recycled elsewhere is dropped from the cache so it is never handed out.
		if (bitmap != null && bitmap.isRecycled()) {
			mLruCache.remove(url);
			return null;
		}
		return bitmap;
	}

	/**
	 * 添加图片到缓存
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
