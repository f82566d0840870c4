/*
 * Binds each MediaStore row of the cursor to a recycled PhotoItemLayout: its path, its checked
 * state read from the shared PhotoSelection, and its picture loaded through ImageLoader.
 */
package com.android.photoup;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.R;
import com.android.base.ImageLoader;

import java.io.File;

/** The pictures of an album as a grid of PhotoItemLayout cells (layout item_grid_photo), checked when chosen. */
public class PhotoGridAdapter extends CursorAdapter {
	private final PhotoSelection selection;

	public PhotoGridAdapter(Context context, Cursor cursor, PhotoSelection selection) {
		// Flags 0 register no content observer, so the grid changes only when its cursor is
		// changed.
		super(context, cursor, 0);
		this.selection = selection;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_grid_photo, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		PhotoItemLayout item = (PhotoItemLayout) view;
		// Cells are reused, so every field is set again on each bind and not only in newView.
		item.setController(selection);
		item.setImagePath(path);
		item.setShowCheckbox(true);
		item.setChecked(selection.contains(path));
		ImageLoader.getInstance(context).displayFile(new File(path), item.getImageView());
	}
}
