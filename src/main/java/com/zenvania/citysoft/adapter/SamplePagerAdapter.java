/*
 * Feeds a ViewPager with one zoomable PhotoView per image path or URL. Each page shows a
 * placeholder first, then an AsyncTask looks for the bitmap in a soft-reference memory map, then
 * in an ImageFileCache, and last downloads it over HTTP. A downloaded bitmap is written to both
 * caches. While a download runs, a static MyProgressDialog is created on the UI thread, and it is
 * dismissed when any load finishes. The release methods recycle bitmaps held in the memory map and
 * then request garbage collection.
 */
package com.zenvania.citysoft.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.util.MyProgressDialog;
import com.zenvania.citysoft.util.gallery.PhotoView;
import com.zenvania.citysoft.util.image.ImageFileCache;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SamplePagerAdapter extends PagerAdapter {

	private ArrayList<String> imagePaths;

	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure, so a key may be present
	 * while its bitmap is gone.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>(); // 创建缓存变量
	private ImageFileCache fileCache;
	private Activity ctx;
	/**
	 * Static, so every instance shares one dialog slot; a newer download overwrites the reference
	 * to an earlier dialog.
	 */
	public static MyProgressDialog pd;

	public SamplePagerAdapter(Activity ctx, ArrayList<String> imagePaths,
			String diskCacheFile) {
		this.imagePaths = imagePaths;
		this.ctx = ctx;
		// 初始化文件缓存变量
		fileCache = new ImageFileCache(diskCacheFile);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Each page gets a new PhotoView that is added to the container and returned as the page
		// key for isViewFromObject.
		PhotoView photoView = new PhotoView(container.getContext());
		Integer picId = R.drawable.zjg_default_pic;// 默认加载的自定义图片
		// The load runs asynchronously, so this method returns before the image is set.
		getImageBitmapCache(imagePaths.get(position), photoView, picId);
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the PhotoView returned by instantiateItem, so removing it detaches the
		// page.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 加载图片
	private void getImageBitmapCache(final String imageUrl,
			final ImageView iv, final Integer picId) {

		AsyncTask<Object, Void, Bitmap> asyncTask = new AsyncTask<Object, Void, Bitmap>() {

			@Override
			protected void onPreExecute() { // 开始加载
				super.onPreExecute();

				// 显示默认的图片
				if (picId != null) {
					// The placeholder shows while the background lookup runs.
					iv.setImageResource(picId);
				}
			}

			@Override
			protected Bitmap doInBackground(Object... params) {
				SoftReference<Bitmap> sBitmap = null;
				Bitmap bm = null;

				// 先去内存缓存中去图片数据
				if (imageCache.containsKey(imageUrl) == true) { // 如果缓存中有指定键的图片数据时

					sBitmap = imageCache.get(imageUrl);

					// 图片不为空
					if (sBitmap != null && sBitmap.get() != null) {
						// 获取到软引用中的bitmap对象
						bm = sBitmap.get();
					} else {
						// 再去文件中缓存中取图片数据
						sBitmap = fileCache.getImage(imageUrl);
						if (sBitmap != null && sBitmap.get() != null) {
							bm = sBitmap.get();
						} else {
							// 去网络服务器获取图片流数据
							sBitmap = createFromStream(imageUrl);

							if (sBitmap != null && sBitmap.get() != null) {
								bm = sBitmap.get();

								// 存入到文件缓存中
								fileCache.saveBitmap(bm, imageUrl);

								// 存入到内存缓存中
								imageCache.put(imageUrl,
										new SoftReference<Bitmap>(bm));
							}
						}
					}
				} else { // 内存缓存中没有指定键的图片数据

					// 再去文件中缓存中取图片数据
					sBitmap = fileCache.getImage(imageUrl);
					if (sBitmap != null && sBitmap.get() != null) {
						bm = sBitmap.get();
					} else {
						// 去网络服务器获取图片流数据
						sBitmap = createFromStream(imageUrl);

						if (sBitmap != null && sBitmap.get() != null) {
							bm = sBitmap.get();

							// 存入到文件缓存中
							fileCache.saveBitmap(bm, imageUrl);

							// 存入到内存缓存中
							imageCache.put(imageUrl,
									new SoftReference<Bitmap>(bm));
						}
					}
				}

				// Null means the memory cache, the file cache and the download all failed;
				// onPostExecute then shows the default picture.
				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Dismisses whatever dialog the static field holds, even if this load came from a
				// cache and never created one.
				if (pd != null)
					pd.dismiss();
				// 更新图片视图
				if (result != null) {
					iv.setImageBitmap(result);
				} else {
					iv.setImageResource(R.drawable.zjg_default_pic);
				}
			}

		};

		asyncTask.execute();
	}

	/**
	 * 从远程服务器获取图片数据
	 */
	private SoftReference<Bitmap> createFromStream(final String imageURL) {

		// The dialog must be built on the UI thread because this method is called from
		// doInBackground; the post may run after the download has begun.
		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pd = new MyProgressDialog();
				pd.creatDialog(ctx, false);
			}

		});

		SoftReference<Bitmap> bm = null;
		InputStream instream = null;

		try {
			URL url = new URL(imageURL);
			HttpURLConnection urlConn;
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			instream = urlConn.getInputStream();
			if (instream != null) {

				// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 1000x1000 image
				// needs about 2 MB rather than 4 MB.
				BitmapFactory.Options option = new BitmapFactory.Options();

				option.inPurgeable = true;
				option.inPreferredConfig = Bitmap.Config.RGB_565;
				option.inInputShareable = true;

				Bitmap bitmap = BitmapFactory.decodeStream(instream, null,
						option);
				bm = new SoftReference<Bitmap>(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				// The stream is closed whether or not decoding succeeded.
				if (instream != null) {
					instream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bm;
	}

	/**
	 * 
	 * 释放指定缓存图片，防止内存溢出
	 * 
	 * @param imgPath
	 *            缓存图片的路径
	 */
	public void releaseImageBitmap(String imgPath) {
		if (imgPath != null) {
			// Entries are removed before recycle, so the memory cache never hands out a recycled
			// bitmap; an entry whose reference is already cleared stays in the map.
			SoftReference<Bitmap> b = imageCache.get(imgPath);
			if (b != null && b.get() != null) {
				Bitmap bitmap = b.get();
				imageCache.remove(imgPath);
				bitmap.recycle();
			}
		}
		System.gc();
	}

	/**
	 * 
	 * 释放当前Activity的所有缓存图片，防止内存溢出
	 */
	public void releaseCurrActivityImageBitmap() {
		if (imageCache == null || imageCache.size() <= 0) {
			System.gc();
			return;
		}

		// Values are only recycled during the loop, and the map is cleared afterwards, so the
		// iteration never sees a concurrent modification.
		for (Map.Entry<String, SoftReference<Bitmap>> entry : imageCache
				.entrySet()) {
			String imgPath = entry.getKey();
			if (imgPath != null) {
				SoftReference<Bitmap> b = imageCache.get(imgPath);
				if (b != null && b.get() != null) {
					Bitmap bitmap = b.get();
					bitmap.recycle();
				}
			}
		}

		imageCache.clear();
		System.gc();
	}

}
