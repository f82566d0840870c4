/*
 * Tests the messages tab of the main screen. Logged out, it only asks for login. Logged in, it
 * lists a reply, expands it, opens its case, and shows the notices list. A second test checks that
 * the tab badge drops after a message is read. messagesTab clicks tab 3 and returns the activity
 * embedded under "my_msg".
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest extends CitysoftTestBase {

	@Test
	public void messagesTabListsAReplyExpandsItOpensTheCaseAndShowsNotices() throws Exception {
		// Tab index 3 is the messages tab; tapping it while logged out only raises a login toast.
		startApp().getTabWidget().getChildAt(3).performClick();
		assertEquals("您还未登录，请先登录", toast());
		// The reply is added before login, so the list counts the header, the three usual messages
		// and this reply.
		server.addReply("4", "城管中心", "已复查，秩序良好。");
		Activity msgs = messagesTab(login("zhangsan", "123456"));
		ListView list = (ListView) msgs.findViewById(R.id.lv_my_message);
		assertEquals(1 + 4, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		// The short text joins the replier's name, a fixed phrase and the reply text.
		assertEquals("城管中心回复了您的留言：已复查，秩序良好。", ((TextView) row.findViewById(R.id.tv_desc_short)).getText().toString());

		// The more button shows the long text and turns its own label to 收起.
		row.findViewById(R.id.bt_more).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_desc_long).getVisibility());
		assertEquals("收起", ((TextView) row.findViewById(R.id.bt_more)).getText().toString());
		list.performItemClick(row, 1, 1);
		StartApp.settle();
		Activity detail = next();
		assertEquals("小区门口占道经营", text(detail, R.id.tv_biaoti));
		// After the case opens, the server's message record at index 3 still carries isRead "0".
		assertEquals("0", server.messagesOf("zhangsan").get(3).getString("isRead"));

		// btn2 switches to the notices list: a header plus three notices.
		click(msgs, R.id.btn2);
		ListView notices = (ListView) msgs.findViewById(R.id.lv_weiguan_2);
		assertEquals(1 + 3, notices.getCount());
		assertEquals("市民随手拍有奖活动", ((TextView) notices.getAdapter().getView(1, null, notices).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void unreadBadgeDropsAfterReadingAMessage() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		TextView badge = (TextView) main.getTabWidget().getChildAt(3).findViewById(R.id.bt_message_size);
		ListView list = (ListView) messagesTab(main).findViewById(R.id.lv_my_message);

		// Position 2 is the second message. Its detail screen is built from the recorded intent so
		// its lifecycle can be driven by hand.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		StartApp.settle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<MicrocosmicDetailActivity> detail = Robolectric.buildActivity(MicrocosmicDetailActivity.class, open).setup();
		StartApp.settle();
		click(detail.get(), R.id.btn_back);
		// The detail screen is taken back, paused, stopped and destroyed before the badge is read,
		// and the badge must then show 1.
		detail.pause().stop().destroy();
		StartApp.settle();

		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	/**
	 * Clicks tab index 3, settles, and fetches the embedded activity by its id "my_msg" from the
	 * LocalActivityManager.
	 */
	private Activity messagesTab(MainActivity main) throws Exception {
		main.getTabWidget().getChildAt(3).performClick();
		StartApp.settle();
		return main.getLocalActivityManager().getActivity("my_msg");
	}
}
