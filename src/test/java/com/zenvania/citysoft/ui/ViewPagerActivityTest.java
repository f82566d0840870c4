/*
 * Opens the case "广告牌松动" from the home tab's today list and checks that the first photo in the
 * detail header's grid is a 16-pixel-wide bitmap. Tapping it must open a viewer whose ViewPager
 * shows that image, 16 pixels high, in its first PhotoView. The image cache directory must no
 * longer be empty. NATIVE graphics mode makes the bitmaps carry real decoded sizes.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.gallery.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewPagerActivityTest extends CaseTestBase {

	@Test
	public void casePictureOpensViewerThatLoadsItFromServerIntoDiskCache() throws Exception {
		Activity detail = open(tab(startApp(), "home"), R.id.lv_item_today, "广告牌松动");
		GridView grid = (GridView) header(detail).findViewById(R.id.gv_my_upload_photo);
		ImageView picture = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertEquals(16, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		grid.performItemClick(picture, 0, 0);
		Activity viewer = next();
		// The viewer is laid out first, so the pager has made its first page child before the
		// image loads.
		layout(viewer);
		StartApp.settle();
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		PhotoView page = (PhotoView) pager.getChildAt(0);
		assertEquals(16, ((BitmapDrawable) page.getDrawable()).getBitmap().getHeight());
		assertTrue(new File(MyTools.getImageNatureCacheDir()).list().length > 0);
	}
}
