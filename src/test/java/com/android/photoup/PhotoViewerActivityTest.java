/*
 * Tests the local and the network photo viewers. The first test starts the local viewer from a
 * host activity with three paths, swipes to the second photo, deletes it through the confirm
 * dialog, and checks that going back returns the other two. The second test opens the network
 * viewer on two image URLs served by a PlatformServer and checks that both pages get a drawable.
 * The title text (n/total) shows which page is displayed.
 */
package com.android.photoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import platformstub.PlatformServer;

import com.android.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerActivityTest {

	/**
	 * Fails with an index error if no view matches, because get(0) is called on whatever was
	 * found.
	 */
	private static void clickText(View root, String text) {
		ArrayList<View> hits = new ArrayList<View>();
		root.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
		hits.get(0).performClick();
	}

	@Test
	public void theViewerSwipesAndDeletesTheShownPhotoAndReturnsTheRest() throws Exception {
		PhotoSelection photos = new PhotoSelection(9);
		photos.add("/sdcard/DCIM/a.jpg");
		photos.add("/sdcard/DCIM/b.jpg");
		photos.add("/sdcard/DCIM/c.jpg");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// start fires an intent from the host, so the test fetches that intent and builds the
		// viewer from it.
		PhotoViewerActivity.start(host, photos, 0, true, 101);
		Intent started = shadowOf(host).getNextStartedActivity();
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, started).setup().get();
		TextView title = (TextView) viewer.findViewById(R.id.tv_actionbar_left);
		// Index 0 is shown as page 1 of 3.
		assertEquals("图片展示(1/3)", title.getText().toString());

		((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals("图片展示(2/3)", title.getText().toString());
		viewer.findViewById(R.id.tv_actionbar_right).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The test confirms the delete by clicking the "是" button in the latest dialog.
		clickText(dialog, "是");
		// Deleting page 2 of 3 leaves two photos, and the title reads 2/2, so the viewer now shows
		// the photo that moved into that slot.
		assertEquals("图片展示(2/2)", title.getText().toString());

		viewer.findViewById(R.id.iv_actionbar_left).performClick();
		// The back button returns RESULT_OK with the remaining paths in order, a then c.
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		PhotoSelection rest = (PhotoSelection) shadowOf(viewer).getResultIntent().getSerializableExtra("photos");
		assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), rest.getPaths());
	}

	@Test
	public void theNetViewerShowsTheRemotePictures() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			// Uses the smw.platform property with the same default as the server, so the URLs name
			// images under /image/get at that address.
			String base = System.getProperty("smw.platform", "http://127.0.0.1:18081") + "/image/get";
			Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerNetActivity.class)
					.putStringArrayListExtra("url_list", new ArrayList<String>(Arrays.asList(base + "/tab/1.png", base + "/tab/2.png")))
					.putExtra("position", 1);
			PhotoViewerNetActivity viewer = Robolectric.buildActivity(PhotoViewerNetActivity.class, start).setup().get();
			StartApp.settle();
			ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
			assertEquals("图片展示(2/2)", ((TextView) viewer.findViewById(R.id.tv_actionbar_left)).getText().toString());
			// Both pages exist at once because a ViewPager keeps the page next to the current one
			// alive; settle lets the loads finish so each photoView has a drawable.
			assertEquals(2, pager.getChildCount());
			for (int i = 0; i < pager.getChildCount(); i++) {
				assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.photoView)).getDrawable());
			}
		} finally {
			// Stopping in finally shuts the server down even when an assertion fails.
			server.stop();
		}
	}
}
