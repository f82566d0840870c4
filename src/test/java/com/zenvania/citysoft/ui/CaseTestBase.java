package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;
import com.zenvania.citysoft.bean.MicrocosmicInfo;

/** Steps the case screens' tests share: reading and tapping case lists, the detail's header, pulling a list. */
public abstract class CaseTestBase extends CitysoftTestBase {

	/** Titles of the case rows a list shows (the refresh header and load-more row left out). */
	protected static List<String> titles(Activity activity, int listId) {
		ListView lv = (ListView) activity.findViewById(listId);
		List<String> l = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof MicrocosmicInfo) {
				l.add(((MicrocosmicInfo) o).getCaseTitle());
			}
		}
		return l;
	}

	/** Taps the row of the case with this title and opens the screen it starts. */
	protected <T extends Activity> T open(Activity activity, int listId, String title) throws Exception {
		ListView lv = (ListView) activity.findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof MicrocosmicInfo && title.equals(((MicrocosmicInfo) o).getCaseTitle())) {
				lv.performItemClick(null, i, i);
				return next();
			}
		}
		throw new AssertionError("no row " + title + " in " + titles(activity, listId));
	}

	/** The case part at the top of the detail's comment list. */
	protected static View header(Activity detail) {
		ListView lv = (ListView) detail.findViewById(R.id.lv_comment);
		return lv.getAdapter().getView(0, null, lv);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The comment texts the detail lists, one a line. */
	protected static String commentTexts(Activity detail) {
		ListView lv = (ListView) detail.findViewById(R.id.lv_comment);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			sb.append(sb.length() > 0 ? "\n" : "").append(text(lv.getAdapter().getView(i, null, lv), R.id.tv_content));
		}
		return sb.toString();
	}

	/** Lays the screen out on a 480x800 display. */
	protected static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Lays the screen out and drags the list down far enough to release into a refresh. */
	protected static void pull(Activity activity, ListView lv) throws Exception {
		layout(activity);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
		StartApp.settle();
	}

	/**
	 * Fills a photo slot as a user would: taps it, chooses 相册, and the gallery hands back a small JPEG that the
	 * test wrote to the SD card (found through the media store's _data column, like a phone's gallery).
	 */
	protected static void pickPhoto(Activity activity, int slotId, int color) throws Exception {
		activity.findViewById(slotId).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + SystemClock.uptimeMillis() + slotId + ".jpg");
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.photos.add(file.getAbsolutePath());
		Robolectric.setupContentProvider(Gallery.class, "media");
		Uri uri = Uri.parse("content://media/external/images/media/" + (Gallery.photos.size() - 1));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		StartApp.settle();
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	protected static void returnResult(Activity caller, Activity finished) throws Exception {
		assertEquals(true, finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		StartApp.settle();
	}

	/** The phone's media store: the pictures in the gallery, by id. */
	public static class Gallery extends ContentProvider {
		static final List<String> photos = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			int id = Integer.parseInt(uri.getLastPathSegment());
			c.addRow(new Object[] { id, photos.get(id) });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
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
}
