/*
 * Checks the messages list against the local message store. Rows are written straight into the
 * messages table of accounts.db. The top-left button of the shell's page then opens the thread
 * list, which shows each peer name with its unread count. A pull down reloads the threads, opening
 * a thread marks its messages read, and a message with a url opens a WebViewActivity.
 */
package com.zalneno.smw.ui.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.ui.esteward.fragement.StewardTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PushListFragmentTest extends ShellTestBase {

	private static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("fragment_container"));
	}

	@Test
	public void theMessagesButtonShowsTheLocalStoresThreadsAndAThreadOpensReadWithItsPages() throws Exception {
		MainActivity main = startShell();
		Application app = RuntimeEnvironment.getApplication();
		AccountsDbAdapter store = AccountsDbAdapter.getInstance(app);
		// The count's result is unused here. The call comes before the raw open, which passes no
		// create flag and so needs accounts.db to exist already.
		store.getThreadUnreadCount();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("accounts.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Columns follow the INSERT below, and is_read 0 marks a row unread. The svc thread
		// therefore has two unread rows, m2 and m3, and the bc thread has one, b1.
		Object[][] rows = { { "m1", "svc", "服务通知", "8", "水费账单", "五月水费已出账", "", 1, 1 },
				{ "m2", "svc", "服务通知", "8", "公交提醒", "末班车时间调整", "http://127.0.0.1/web/service/s01.html", 0, 2 },
				{ "m3", "svc", "服务通知", "8", "天气预警", "明日有大雨", "", 0, 3 },
				{ "b1", "bc", "系统广播", "1", "版本更新", "新版本已发布", "", 0, 0 } };
		for (Object[] r : rows) {
			db.execSQL("INSERT INTO messages (push_id, peer, peer_name, msg_type, title, msg, url, is_read, received)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", r);
		}
		db.close();

		logIn("u001");
		click(main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("frContent")).getView()
				.findViewById(ResUtil.getResofR(main).getId("btn_topleft")));
		View threads = top(main).getView();
		// The counts 2 and 1 are the unread rows of each thread.
		assertTrue(texts(threads).containsAll(Arrays.asList("我的消息", "服务通知", "2", "系统广播", "1")));

		// a pull down reloads the threads, a new one among them
		db = SQLiteDatabase.openDatabase(app.getDatabasePath("accounts.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The new row is already read, so it adds a thread but no unread message.
		db.execSQL("INSERT INTO messages (push_id, peer, peer_name, msg_type, title, msg, url, is_read, received)"
				+ " VALUES ('n1', 'news', '新闻推送', '8', '早报', '今日要闻', '', 1, 4)");
		db.close();
		StewardTestBase.pull((PullToRefreshListView) threads.findViewById(ResUtil.getResofR(main).getId(
				"pull_refresh_collection_list")), true);
		assertTrue(texts(top(main).getView()).contains("新闻推送"));

		clickItem(threads, "服务通知");
		View messages = top(main).getView();
		assertTrue(texts(messages).containsAll(Arrays.asList("天气预警", "公交提醒")));
		// m1, the only read row of the thread, is not listed.
		assertTrue(!texts(messages).contains("水费账单"));
		// Opening the thread marked m2 and m3 read, so of the three unread rows only b1 remains
		// and the count is 1.
		assertEquals(1, store.getThreadUnreadCount());

		clickItem(messages, "公交提醒");
		Activity web = nextActivity();
		assertTrue(web instanceof WebViewActivity);
		// The url column of m2 reaches the web screen as its url extra.
		assertEquals("http://127.0.0.1/web/service/s01.html", web.getIntent().getStringExtra("url"));

		// Popping the back stack returns to the thread list before the broadcast thread is opened.
		main.getSupportFragmentManager().popBackStackImmediate();
		StartApp.settle();
		clickItem(top(main).getView(), "系统广播");
		assertTrue(texts(top(main).getView()).containsAll(Arrays.asList("广播消息", "版本更新")));
		// Opening that thread reads b1, the last unread row, so the count drops to 0.
		assertEquals(0, store.getThreadUnreadCount());
	}
}
