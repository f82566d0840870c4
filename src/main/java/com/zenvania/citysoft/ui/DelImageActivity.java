/*
 * Shows one picture full screen and lets the user either drop it or go back. init reads the views
 * and both intent extras, and setListener and fillData use those fields, so both rely on init
 * having run first. fillData hands a remote address to AsyncBitmapLoader with the normal-size
 * cache directory, and decodes a local path itself at reduced size. Only that locally decoded
 * bitmap is kept in a field, and onDestroy recycles it.
 */
package com.zenvania.citysoft.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;

/**
 * 预览已选图片，可删除。
 * 输入："flag"（图片位置 101..105）和 "localImagePath"（本地文件路径或图片地址）。
 * 删除时返回结果码 1000，"resultFlag" = flag；返回时直接关闭。
 */
public class DelImageActivity extends BaseActivity {

	/** 删除图片的结果码 */
	private static final int RESULT_DELETE = 1000;

	private ImageView iv;
	private View iv_delete;
	private View iv_back;
	private String flag;
	private String localImagePath;
	private Bitmap bitmap;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_del_image);
	}

	@Override
	protected void init() {
		iv = (ImageView) findViewById(R.id.iv);
		iv_delete = findViewById(R.id.iv_delete);
		iv_back = findViewById(R.id.iv_back);
		flag = getIntent().getStringExtra("flag");
		localImagePath = getIntent().getStringExtra("localImagePath");
	}

	@Override
	protected void setListener() {
		iv_delete.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		// A missing or blank path leaves the view empty, and the delete button still returns the
		// flag.
		if (localImagePath == null || "".equals(localImagePath.trim())) {
			return;
		}
		if (localImagePath.startsWith("http")) {
			// 草稿中已上传的图片
			new AsyncBitmapLoader(this, true, iv, MyTools.getImageNormalCacheDir())
					.execute(localImagePath);
		} else {
			// Capped at 800 pixels on the longest side so a large camera photo never needs a
			// full-size bitmap.
			bitmap = decodeFile(localImagePath, 800);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 按最长边不超过 maxSide 解码本地图片
	 */
	private static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The sample size doubles until the longest side fits. For 3000x2000 with maxSide 800 it
		// goes 1, 2, 4, since 3000/4 = 750, giving about 750x500. An unreadable file reports a
		// width and height of -1, so the loop is skipped and the second decode returns null.
		int sample = 1;
		int longest = Math.max(options.outWidth, options.outHeight);
		while (longest / sample > maxSide) {
			sample *= 2;
		}
		// Clearing the bounds-only flag makes the second decode produce pixels, using the sample
		// size just found.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_delete) {
			Intent data = new Intent();
			data.putExtra("resultFlag", flag);
			setResult(RESULT_DELETE, data);
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		} else if (v.getId() == R.id.iv_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}
	}

	@Override
	protected void onDestroy() {
		// The bitmap is detached from the view before it is recycled, so the view never draws a
		// recycled bitmap.
		iv.setImageDrawable(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
}
