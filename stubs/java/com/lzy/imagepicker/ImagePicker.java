// Stand-in for jeasonlzy ImagePicker's ImagePicker (0.x): the picker's settings (loader, selection limit, crop,
// camera tile), shared by its screens, and the request/result codes and extras they use.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * Holds only these settings, unlike the library's ImagePicker, which also keeps the selected
 * images and the crop sizes; here the screens pass the choice to each other in intent extras.
 */
public class ImagePicker {
	public static final int REQUEST_CODE_TAKE = 1001;
	public static final int REQUEST_CODE_CROP = 1002;
	public static final int REQUEST_CODE_PREVIEW = 1003;
	public static final int RESULT_CODE_ITEMS = 1004;
	public static final int RESULT_CODE_BACK = 1005;
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
	public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
	public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
	public static final String EXTRA_FROM_ITEMS = "extra_from_items";

	private static ImagePicker instance;
	private ImageLoader imageLoader;
	private int selectLimit = 9;
	private boolean crop = true;
	private boolean showCamera = true;

	public static synchronized ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public int getSelectLimit() {
		return selectLimit;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public boolean isCrop() {
		return crop;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}
}
