/*
 * Starts the message list as a standalone activity, not as a main-screen tab. It checks the title
 * bar, the message rows, and where the row and back button lead.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest extends CitysoftTestBase {

	@Test
	public void startedOnItsOwnItShowsTitleBarListsMessagesAndOpensTheCase() throws Exception {
		login("zhangsan", "123456");
		// Built on its own, so the title bar with its left button is shown.
		Activity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		StartApp.settle();
		assertTrue(msgs.findViewById(R.id.btn_left).isShown());
		assertEquals("消息", text(msgs, R.id.tv_title));
		ListView list = (ListView) msgs.findViewById(R.id.lv_my_message);
		// The header plus three messages. Position 1, the first message, opens the case detail.
		assertEquals(1 + 3, list.getCount());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		StartApp.settle();
		assertEquals("小区门口占道经营", text(next(), R.id.tv_biaoti));
		// The left button leads to settings, not back to a previous screen.
		click(msgs, R.id.btn_left);
		assertEquals(SettingActivity.class, next().getClass());
	}
}
