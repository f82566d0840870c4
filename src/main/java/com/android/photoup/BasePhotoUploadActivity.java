/*
 * Base activity for an upload screen that keeps the picked photo paths in a shared PhotoSelection
 * and keeps the subclass's grid in step with it. Every change to the selection ends with the
 * abstract refreshView. These changes are a confirmed long-press removal, a selection returned
 * from the viewer or the picker, and a camera shot. onActivityResult tells them apart by request
 * code: 101 for the viewer, 102 for the picker (accepted only on result code 11) and 103 for the
 * camera. The cameraFile field links the camera branch to addCameraPhoto.
 */
package com.android.photoup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.base.BaseActivity;
import com.android.utils.ColorUtils;
import com.android.view.dialog.DialogBuilder;

import java.io.File;

/**
 * 图片上传Activity基类
 * 
 */
public abstract class BasePhotoUploadActivity extends BaseActivity {
	/** 已选照片path集合 */
	private PhotoSelection selectedPhotos;
	/** ImageView的宽度 */
	private int columnWidth;
	/** 相机照相缓存文件 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width is the screen width less 10dp, split into three columns; 10 is multiplied by
		// density first, so 1080px at density 3 gives (1080 - 30) / 3 = 350.
		columnWidth = (int) ((ColorUtils
				.getDisplayMetrics(BasePhotoUploadActivity.this).widthPixels - 10
				* ColorUtils.getDisplayMetrics(BasePhotoUploadActivity.this).density) / 3);
	}

	public void setSelectedPhotos(PhotoSelection selectedPhotos) {
		this.selectedPhotos = selectedPhotos;
	}

	/**
	 * 去掉某一张图片
	 * 
	 * @param position
	 */
	public void removePhoto(final int position) {
		DialogBuilder db = new DialogBuilder(context);
		db.create().setTitle("去掉所选图片？").setNegativeButton("取消", null)
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedPhotos.removeAt(position);
						refreshView();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			PhotoSelection photos = (PhotoSelection) data
					.getSerializableExtra("photos");
			setSelectedPhotos(photos);
			refreshView();// 刷新图片Grid视图
		} else if (requestCode == 102) {
			if (resultCode == 11 && data != null) {
				PhotoSelection photos = (PhotoSelection) data
						.getSerializableExtra("photos");
				setSelectedPhotos(photos);
				refreshView();// 刷新图片Grid视图
			}
		} else if (requestCode == 103) {// 加入相机拍照图片
			if (cameraFile != null) {
				// A cancelled shot leaves a stray temp file, so it is deleted; on success its path
				// joins the selection.
				if (resultCode != RESULT_OK) {
					cameraFile.delete();
				} else {
					addCameraPhoto();
				}
				// Cleared so that a later result with code 103 does not reuse an old file.
				cameraFile = null;
			}
		}

	}

	/**
	 * 拍照添加图片选择器
	 */
	public void addCameraPhoto() {
		selectedPhotos.add(cameraFile.getPath());
		refreshView();// 刷新图片Grid视图
	}

	/** 刷新图片GridView */
	public abstract void refreshView();

	/**
	 * 显示大图
	 * 
	 */
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PhotoViewerActivity.start((BaseActivity) context, selectedPhotos,
					position, false, 101);
		}
	};

	/**
	 * 长按去掉图片
	 * 
	 */
	protected AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A position equal to size() lies past the last photo, so it offers no removal.
			// Returning true consumes the long press either way.
			if (position != selectedPhotos.size()) {
				// 去掉某一张图片
				removePhoto(position);
			}
			return true;
		}
	};

}
