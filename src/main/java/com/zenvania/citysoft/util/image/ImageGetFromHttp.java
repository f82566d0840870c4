/*
 * Downloads and decodes a single image through HttpURLConnection with a GET. The call blocks, and
 * Android throws NetworkOnMainThreadException on the main thread, so callers run it from a
 * background task.
 */
package com.zenvania.citysoft.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络获取图片
 */
public class ImageGetFromHttp {

	/**
	 * GET 下载并解码一张图片，失败时返回 null。
	 */
	public static Bitmap downloadBitmap(String url) {
		if (url == null || "".equals(url.trim())) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Allows up to 10 s to connect and 15 s between reads; a timeout exception then
			// returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			// Any final status other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream also returns null for data that is not an image.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			// Runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
