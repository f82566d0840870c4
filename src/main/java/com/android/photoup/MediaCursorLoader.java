/*
 * Runs the MediaStore query through CursorLoader and, when asked, copies only the rows whose file
 * still exists into an in-memory cursor.
 */
package com.android.photoup;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.io.File;

/**
 * A CursorLoader of MediaStore rows. With onlyExisting, rows whose file (column "_data") is gone from the device
 * are left out.
 */
public class MediaCursorLoader extends CursorLoader {
	private final boolean onlyExisting;

	public MediaCursorLoader(Context context, String[] projection, Uri uri, String selection, String[] selectionArgs,
			String sortOrder, boolean onlyExisting) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
		this.onlyExisting = onlyExisting;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = super.loadInBackground();
		if (!onlyExisting || cursor == null) {
			return cursor;
		}
		// Without a "_data" column (index -1), every row is kept because there is no path to
		// check.
		int data = cursor.getColumnIndex("_data");
		MatrixCursor existing = new MatrixCursor(cursor.getColumnNames());
		while (cursor.moveToNext()) {
			if (data < 0 || new File(cursor.getString(data)).exists()) {
				Object[] row = new Object[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// Every value is copied as text with getString, so the MatrixCursor holds
					// strings.
					row[i] = cursor.getString(i);
				}
				existing.addRow(row);
			}
		}
		// The source cursor is closed here; only the copy goes to the caller.
		cursor.close();
		return existing;
	}
}
