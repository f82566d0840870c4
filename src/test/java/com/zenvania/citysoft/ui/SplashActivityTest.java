package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import casestub.CaseServer;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private CaseServer server;

	@Before
	public void startServer() throws Exception {
		server = CaseServer.start(18080);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void startOpensMainWithFourTabsAndTheHomeList() throws Exception {
		Activity shown = StartApp.follow(SplashActivity.class);

		assertTrue(shown instanceof MainActivity);
		TabActivity main = (TabActivity) shown;
		assertEquals(4, main.getTabWidget().getTabCount());
		Activity home = main.getLocalActivityManager().getActivity("home");
		ListView today = (ListView) home.findViewById(R.id.lv_item_today);
		assertTrue(today.getAdapter().getCount() > 0);
		assertTrue(server.calls.contains("GET_ALL_WEIGUAN_LOGOUT"));
	}
}
