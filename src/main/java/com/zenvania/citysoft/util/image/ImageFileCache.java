/*
 * Stores images as files in one directory, naming each file after its address. getImage decodes
 * the file and saveBitmap writes JPEG. Both go through getFile, so a null dir or a blank address
 * turns both into no-ops.
 */
package com.zenvania.citysoft.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

/**
 * 图片文件缓存：每个 url 对应目录下的一个文件。
 */
public class ImageFileCache {

	private String dir;

	public ImageFileCache(String dir) {
		this.dir = dir;
	}

	/**
	 * 从文件缓存中取图片，没有时返回 null。
	 */
	public SoftReference<Bitmap> getImage(String url) {
		File file = getFile(url);
		// This also covers a directory sitting at that path.
		if (file == null || !file.isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// 损坏的缓存文件
			file.delete();
			return null;
		}
		// 更新修改时间
		file.setLastModified(System.currentTimeMillis());
		return new SoftReference<Bitmap>(bitmap);
	}

	/**
	 * 将图片存入文件缓存
	 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || bm.isRecycled()) {
			return;
		}
		File file = getFile(url);
		if (file == null) {
			return;
		}
		File parent = file.getParentFile();
		// The parent is the dir given to the constructor, created here if it has been removed.
		if (!parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the least lossy JPEG setting.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// A failed close is ignored; by then the write has either succeeded or been
					// reported.
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private File getFile(String url) {
		if (dir == null || url == null || "".equals(url.trim())) {
			return null;
		}
		return new File(dir, convertUrlToFileName(url));
	}

	/**
	 * 由 url 得到文件名：非字母数字的字符换成 "_"，再加上 ".cach"。
	 */
	private static String convertUrlToFileName(String url) {
		String name = url;
		int idx = name.indexOf("://");
		if (idx >= 0) {
			name = name.substring(idx + 3);
		}
		return name.replaceAll("[^A-Za-z0-9._-]", "_") + ".cach";
	}
}
