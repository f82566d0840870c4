/*
 * Checks under Robolectric that starting the app reaches MainActivity with four tabs. The embedded
 * "home" activity must fill its today list, and the recorded server calls must include
 * GET_ALL_WEIGUAN_LOGOUT.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends CitysoftTestBase {

	@Test
	public void startOpensMainWithFourTabsAndTheHomeList() throws Exception {
		MainActivity main = startApp();

		assertEquals(4, main.getTabWidget().getTabCount());
		// Tab content activities are held by the local activity manager under their tab tag, not
		// by the tab widget.
		Activity home = main.getLocalActivityManager().getActivity("home");
		ListView today = (ListView) home.findViewById(R.id.lv_item_today);
		assertTrue(today.getAdapter().getCount() > 0);
		assertTrue(server.calls.contains("GET_ALL_WEIGUAN_LOGOUT"));
	}
}
