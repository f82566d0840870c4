// Stand-in for jeasonlzy ImagePicker's ImageGridActivity (0.x): the device's pictures (MediaStore) in a grid, the
// ones passed in "extra_image_items" already chosen; a tap chooses or drops a picture (up to the picker's limit) and
// "完成" returns the choice with RESULT_CODE_ITEMS in "extra_result_items". With "TAKE" it opens the camera at once
// and returns the choice plus the new photo (the camera cancelled: it closes without a result).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one flat grid of all pictures and never reads the crop or camera-tile settings, unlike the
 * library's grid, which groups pictures by folder and adds a camera tile when showCamera is set.
 */
public class ImageGridActivity extends Activity {
	public static final String EXTRAS_TAKE_PICKERS = "TAKE";

	private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	private File photo;
	private Button done;
	private BaseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<ImageItem> chosen = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
		if (chosen != null) {
			selected = new ArrayList<ImageItem>(chosen);
		}
		if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
			takePhoto();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		done = new Button(this);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		root.addView(done);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
				int side = parent.getWidth() / 3;
				view.setLayoutParams(new GridView.LayoutParams(side > 0 ? side : 200, side > 0 ? side : 200));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageItem item = images.get(position);
				if (ImagePicker.getInstance().getImageLoader() != null) {
					ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, view, 200, 200);
				}
				view.setBackgroundColor(selected.contains(item) ? Color.BLUE : Color.TRANSPARENT);
				view.setPadding(6, 6, 6, 6);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				if (selected.contains(item)) {
					selected.remove(item);
				} else if (selected.size() >= ImagePicker.getInstance().getSelectLimit()) {
					Toast.makeText(ImageGridActivity.this, "最多选择" + ImagePicker.getInstance().getSelectLimit() + "张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					selected.add(item);
				}
				refresh();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		loadImages();
		refresh();
	}

	private void refresh() {
		done.setText("完成(" + selected.size() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
		adapter.notifyDataSetChanged();
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.path = cursor.getString(0);
				item.name = cursor.getString(1);
				item.size = cursor.getLong(2);
				item.mimeType = cursor.getString(3);
				item.addTime = cursor.getLong(4);
				if (item.path != null && new File(item.path).exists()) {
					images.add(item);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void takePhoto() {
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, ImagePicker.REQUEST_CODE_TAKE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != ImagePicker.REQUEST_CODE_TAKE) {
			return;
		}
		if (resultCode == RESULT_OK && photo != null && photo.exists()) {
			ImageItem item = new ImageItem();
			item.path = photo.getAbsolutePath();
			item.name = photo.getName();
			item.size = photo.length();
			item.mimeType = "image/jpeg";
			item.addTime = System.currentTimeMillis();
			ArrayList<ImageItem> result = new ArrayList<ImageItem>(selected);
			result.add(item);
			finishWith(result);
		} else {
			finish();
		}
	}

	private void finishWith(ArrayList<ImageItem> items) {
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
		setResult(ImagePicker.RESULT_CODE_ITEMS, data);
		finish();
	}
}
