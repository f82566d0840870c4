/*
 * Shows a picture, turns it in 90-degree steps and saves the square cut from its centre as a JPEG
 * in the cache. One decoded bitmap lives in a field; each rotation replaces it and recycles the
 * old copy, and onDestroy releases the last one. A missing or unreadable input ends the screen
 * with RESULT_CANCELED before anything is shown.
 */
package com.zenvania.citysoft.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像：可左右旋转，确定时裁出居中的正方形并保存。
 * 输入 "PATH"（图片文件），确定时返回 RESULT_OK 和 "PATH"（裁剪后的文件），取消时返回 RESULT_CANCELED。
 */
public class CropImageActivity extends BaseActivity {

	/** 解码时最长边的上限 */
	private static final int MAX_SIDE = 1024;

	private ImageView crop_image;
	private View rotateLeft, rotateRight, okBtn, cancelBtn;
	/**
	 * The current, possibly rotated picture. This activity owns it and is the only one that
	 * recycles it.
	 */
	private Bitmap bitmap;

	@Override
	protected void setContentView() {
		setContentView(R.layout.crop_image);
	}

	@Override
	protected void init() {
		crop_image = (ImageView) findViewById(R.id.crop_image);
		rotateLeft = findViewById(R.id.rotateLeft);
		rotateRight = findViewById(R.id.rotateRight);
		okBtn = findViewById(R.id.okBtn);
		cancelBtn = findViewById(R.id.cancelBtn);
	}

	@Override
	protected void setListener() {
		rotateLeft.setOnClickListener(this);
		rotateRight.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		String path = getIntent().getStringExtra("PATH");
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			int longest = Math.max(options.outWidth, options.outHeight);
			// Doubles the sample until the longest side fits. For a 4000 x 3000 picture, 4000/1
			// and 4000/2 exceed 1024 but 4000/4 = 1000 does not, so the sample is 4 and the decode
			// is about 1000 x 750.
			while (longest / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		// Covers both a missing PATH extra and a file that fails to decode, since bitmap stays
		// null in either case.
		if (bitmap == null) {
			Toast.makeText(this, "图片打开失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		crop_image.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rotateLeft) {
			rotate(-90);
		} else if (id == R.id.rotateRight) {
			rotate(90);
		} else if (id == R.id.okBtn) {
			String out = cropAndSave();
			// On a failed save the screen stays open, so the user can try again or cancel.
			if (out == null) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("PATH", out);
			setResult(RESULT_OK, data);
			finish();
		} else if (id == R.id.cancelBtn) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void rotate(float degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		// The view switches to the new bitmap before the old one is recycled, so it never draws a
		// recycled bitmap.
		crop_image.setImageBitmap(rotated);
		// createBitmap may hand back the source object itself; recycling it then would destroy the
		// picture now shown.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		bitmap = rotated;
	}

	/**
	 * 裁出居中的正方形，存为 JPEG，返回文件路径；失败时返回 null。
	 */
	private String cropAndSave() {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		// The offsets centre the square. A 1000 x 750 picture gives side 750 and a cut starting at
		// x 125, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2,
				side, side);
		// Falls back to the internal cache when getExternalCacheDir returns null.
		File dir = getExternalCacheDir();
		if (dir == null) {
			dir = getCacheDir();
		}
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			// The path is fixed as the return value before finally runs, so the stream is still
			// closed and the square freed afterwards.
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			// When createBitmap returned the source itself, square is the shown bitmap and must
			// stay alive.
			if (square != bitmap) {
				square.recycle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the bitmap from the view before recycling it, so the view is not left holding a
		// recycled bitmap.
		crop_image.setImageDrawable(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
}
