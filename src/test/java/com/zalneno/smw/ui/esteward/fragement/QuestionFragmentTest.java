/*
 * Hosts QuestionFragment and checks its three tabs. Tab 1 lists all questions ten at a time, and
 * pulling up loads the eleventh. Tab 0 lists today's questions, and pulling down picks up one
 * added just now, putting it first. Tab 2 lists the solved questions.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class QuestionFragmentTest extends StewardTestBase {

	/**
	 * Clicks the tab and settles so the page is built. It then returns that page's list from the
	 * pager adapter.
	 */
	private static PullToRefreshListView list(QuestionFragment questions, int tab) throws InterruptedException {
		questions.tabSegment.getChildAt(tab).performClick();
		StartApp.settle();
		return ((BaseQuestionFragment) ((android.support.v4.app.FragmentPagerAdapter) questions.viewPager.getAdapter())
				.getItem(tab)).listView;
	}

	@Test
	public void theTabsListTodaysAllAndSolvedQuestionsPagedAndRefreshed() throws Exception {
		QuestionFragment questions = new QuestionFragment();
		host(questions);

		PullToRefreshListView all = list(questions, 1);
		assertEquals(10, titles(all).size());
		// Pulling with false loads the next page, which adds one row to the first ten.
		pull(all, false);
		assertEquals(11, titles(all).size());
		assertEquals("井盖缺失", titles(all).get(10));

		PullToRefreshListView today = list(questions, 0);
		assertEquals(Arrays.asList("人行道地砖松动"), titles(today));
		// createTime is set to the current time, so a refresh of the today tab includes this
		// question.
		server.questions.add(new JSONObject().put("eventId", "E9").put("userId", "u001").put("status", 1).put("title", "路边积水")
				.put("content", "雨后积水").put("address", "人民路").put("imageUrl", "")
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		pull(today, true);
		assertEquals(Arrays.asList("路边积水", "人行道地砖松动"), titles(today));

		assertEquals(Arrays.asList("垃圾桶满溢", "道路积水", "占道经营", "绿化带垃圾", "流动摊贩", "井盖松动"),
				titles(list(questions, 2)));
	}
}
