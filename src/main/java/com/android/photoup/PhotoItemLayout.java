/*
 * Grid cell with a square image and a check mark. A click toggles the cell's path in the shared
 * PhotoSelection controller. When the selection is full, adding is refused with a toast that shows
 * the maximum count. setController and setImagePath must be called before clicks act, and a cell
 * whose path is still null ignores clicks.
 */
package com.android.photoup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.R;
import com.android.photoup.imagetools.RatioImageView;
import com.android.utils.ColorUtils;

public class PhotoItemLayout extends FrameLayout implements View.OnClickListener {
	private final RatioImageView imageView;
	private final CheckableImageView checkBox;
	private PhotoSelection controller;

	private Context context;
	private String imagePath;
	private boolean checked;

	public PhotoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.item_grid_photo_internal, this);
		imageView = (RatioImageView) findViewById(R.id.iv_photo);
		// A ratio of 1.0 keeps the image square.
		imageView.setRatio(1.0F);
		checkBox = (CheckableImageView) findViewById(R.id.civ_button);
		setOnClickListener(this);
	}

	public RatioImageView getImageView() {
		return imageView;
	}

	public void setShowCheckbox(boolean showCheckbox) {
		if (showCheckbox) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// The flag is kept even while the check box is hidden, but a hidden box is not updated.
		if (checkBox.getVisibility() == View.VISIBLE) {
			checkBox.setChecked(checked);
		}
	}

	public void setController(PhotoSelection controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (imagePath != null) {
			if (controller.contains(imagePath)) {
				controller.remove(imagePath);
			} else {
				if (controller.isFull()) {
					ColorUtils.showToast(
							"最多选择" + controller.getMaxCount() + "张", context);
					return;
				}
				controller.add(imagePath);
			}
			// Flips the local flag after the selection changed. This assumes the flag already
			// matched contains().
			setChecked(!checked);
		}
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
