/*
 * Drives the photo picker under Robolectric against a fake media provider that holds three
 * pictures in two albums. The test opens the picker with a one-photo limit and checks the album
 * list and its counts. It then tries to confirm with nothing chosen, opens the first album, picks
 * two photos to reach the limit, confirms, and reads the chosen path from the result.
 * StartApp.settle and layout run after each step that loads data, so the list and grid have child
 * views to click.
 */
package com.android.photoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import com.android.R;
import com.android.view.ActionbarView;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

	/** The device's pictures (MediaStore): two albums, newest first. */
	public static class Media extends ContentProvider {
		/**
		 * Columns follow the order declared in query: id, file path, bucket id, album name, date
		 * added. Two rows share bucket b1, which gives the Camera album two photos.
		 */
		static final Object[][] ROWS = { { 3, "/sdcard/DCIM/Camera/c.jpg", "b1", "Camera", 300 },
				{ 2, "/sdcard/Pictures/Screenshots/s.png", "b2", "Screenshots", 200 },
				{ 1, "/sdcard/DCIM/Camera/a.jpg", "b1", "Camera", 100 } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "bucket_id", "bucket_display_name", "date_added" });
			for (Object[] row : ROWS) {
				// Any non-null selection is treated as a filter on the bucket id taken from
				// args[0]; a null selection returns all three rows.
				if (selection == null || row[2].equals(args[0])) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * ListView and GridView create child views only after they are measured and laid out, so this
	 * fixes a 480 by 800 screen before getChildAt is used.
	 */
	private static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	@Test
	public void picksPhotosOfAnAlbumUpToTheLimitAndConfirmsOnlyWithOne() throws Exception {
		// Registers Media under the authority "media", so queries for that authority reach it.
		Robolectric.setupContentProvider(Media.class, "media");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
				.putExtra("photos", new PhotoSelection(1));
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, start).setup().get();
		StartApp.settle();
		View root = picker.getWindow().getDecorView();
		layout(root);
		ListView albums = (ListView) picker.findViewById(R.id.lv);
		ActionbarView bar = (ActionbarView) picker.findViewById(R.id.actionbar);
		// The title shows chosen photos against the limit: 0 of 1.
		assertEquals("选择图片(0/1)", bar.leftButton.getText().toString());
		assertEquals(Arrays.asList("Camera(2)", "Screenshots(1)"), Arrays.asList(
				((TextView) albums.getChildAt(0).findViewById(R.id.name_and_count)).getText().toString(),
				((TextView) albums.getChildAt(1).findViewById(R.id.name_and_count)).getText().toString()));

		bar.rightButton.performClick();
		// Confirming before any photo is chosen is refused with this toast.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		// Opening the Camera album loads its photos; settle and layout run again so the grid has
		// its two children.
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		StartApp.settle();
		layout(root);
		GridView grid = (GridView) picker.findViewById(R.id.gv);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_image).getVisibility());
		assertEquals(2, grid.getChildCount());
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		// The second pick would exceed the limit of 1, so it is refused with a toast and only the
		// first item stays checked.
		assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());
		assertTrue(((CheckableImageView) grid.getChildAt(0).findViewById(R.id.civ_button)).isChecked());

		bar.rightButton.performClick();
		// 11 is the result code the picker sets on confirm, and the selection comes back under the
		// "photos" extra.
		assertEquals(11, shadowOf(picker).getResultCode());
		PhotoSelection chosen = (PhotoSelection) shadowOf(picker).getResultIntent().getSerializableExtra("photos");
		// c.jpg is the first grid item because its row comes first in ROWS.
		assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg"), chosen.getPaths());
	}
}
