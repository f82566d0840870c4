/*
 * Tests the my-info screen reached from my center, in two ways. The first test edits the profile
 * text fields, saves, and checks that the server record holds the values. The second test serves a
 * generated JPEG through the Gallery provider, picks it as the avatar, and runs it through the
 * crop screen. It then checks that the upload is stored and can be fetched back over HTTP.
 * Gallery.path must be set before the provider is registered, because every query reads it.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoActivityTest extends CitysoftTestBase {

	/** The gallery's media provider: a content Uri resolves to the file in its _data column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered. Every query answers with a one-row
		 * cursor holding this path, whatever Uri, projection or selection is asked for.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded, so the registration succeeds.
			return true;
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

	/**
	 * Logs in as zhangsan and clicks the my-info row on the my-center tab. It returns the screen
	 * that click started.
	 */
	private MyInfoActivity open() throws Exception {
		click(tab(login("zhangsan", "123456"), "my_center"), R.id.rl_my_info);
		return next();
	}

	@Test
	public void savedProfileIsStoredOnTheServer() throws Exception {
		MyInfoActivity info = open();
		assertEquals("zhangsan", text(info, R.id.tv_login_name));
		assertEquals("男", text(info, R.id.tv_sex));
		type(info, R.id.et_reality_name, "张三丰");
		type(info, R.id.et_address, "城北区长江路1号");
		type(info, R.id.et_qq, "123456");

		// The save control is found by its visible text, not by an id, and only the first match is
		// clicked.
		ArrayList<View> save = new ArrayList<View>();
		info.getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
		save.get(0).performClick();
		// Settling lets the save round trip finish before the toast, the finishing state and the
		// server record are checked.
		StartApp.settle();

		assertEquals("信息保存成功", toast());
		assertTrue(info.isFinishing());
		JSONObject u = server.user("zhangsan");
		assertEquals("张三丰", u.getString("name"));
		assertEquals("城北区长江路1号", u.getString("address"));
		assertEquals("123456", u.getString("qq"));
		// The sex shown as 男 is sent as the code "01".
		assertEquals("01", u.getString("sex"));
	}

	@Test
	public void avatarFromGalleryIsCroppedUploadedAndServed() throws Exception {
		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = jpeg.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");

		MyInfoActivity info = open();
		((View) info.findViewById(R.id.iv_head).getParent()).performClick();
		// The photo chooser opens when the row holding the head image is clicked. Choosing item 1
		// must start a pick for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
		ShadowActivity myInfo = shadowOf(info);
		Intent pick = myInfo.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The returned Uri uses the "media" authority, so my-info's lookup reaches Gallery and
		// reads the JPEG path from its _data column.
		myInfo.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Intent cropIntent = myInfo.getNextStartedActivityForResult().intent;
		// The crop screen is only recorded as started. It is built from its intent here, and the
		// path the provider gave must arrive as the "PATH" extra.
		assertEquals(jpeg.getPath(), cropIntent.getStringExtra("PATH"));
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// Handing the crop result back to my-info is what triggers the upload. Settling then waits
		// for it.
		myInfo.receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		StartApp.settle();

		String icon = server.user("zhangsan").getString("icon");
		// The icon stored on the user must be the same string sent in the last UPLOAD_USER_PHOTO
		// request.
		assertEquals(server.lastRequest.get("UPLOAD_USER_PHOTO").getString("icon"), icon);
		byte[] served = get(icon + "/normal");
		// The server keys stored images by the icon's last path segment. The bytes fetched from
		// icon + "/normal" must match that stored image.
		assertArrayEquals(server.image(icon.substring(icon.lastIndexOf('/') + 1)), served);
		Bitmap back = BitmapFactory.decodeByteArray(served, 0, served.length);
		// The 160 by 120 source comes back 120 by 120.
		assertEquals(120, back.getWidth());
		assertEquals(120, back.getHeight());
	}

	/**
	 * Reads the whole body of a URL. Bytes are copied in 4096-byte chunks until a read returns 0
	 * or -1, and the stream is closed on every path.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
