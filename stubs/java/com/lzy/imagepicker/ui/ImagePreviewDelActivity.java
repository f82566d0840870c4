// Stand-in for jeasonlzy ImagePicker's ImagePreviewDelActivity (0.x): shows the chosen pictures
// ("extra_image_items") one at a time from "selected_image_position"; "删除" drops the one shown, and leaving returns
// what is left with RESULT_CODE_BACK in "extra_image_items".
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {
	private ArrayList<ImageItem> items;
	private int position;
	private TextView title;
	private ImageView image;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
		if (items == null) {
			items = new ArrayList<ImageItem>();
		}
		position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(this);
		root.addView(title);
		Button delete = new Button(this);
		delete.setText("删除");
		// Deletes at once, unlike the library's preview, which first asks the user to confirm.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position < items.size()) {
					items.remove(position);
				}
				if (items.isEmpty()) {
					onBackPressed();
					return;
				}
				position = Math.min(position, items.size() - 1);
				show();
			}
		});
		root.addView(delete);
		image = new ImageView(this);
		image.setOnClickListener(new View.OnClickListener() {
			// A tap steps to the next picture and wraps around to the first; the library's preview
			// instead swipes between pages in a ViewPager.
			@Override
			public void onClick(View v) {
				if (!items.isEmpty()) {
					position = (position + 1) % items.size();
					show();
				}
			}
		});
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		show();
	}

	private void show() {
		title.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
		if (!items.isEmpty() && ImagePicker.getInstance().getImageLoader() != null) {
			ImagePicker.getInstance().getImageLoader().displayImage(this, items.get(position).path, image, 0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
		setResult(ImagePicker.RESULT_CODE_BACK, data);
		finish();
	}
}
