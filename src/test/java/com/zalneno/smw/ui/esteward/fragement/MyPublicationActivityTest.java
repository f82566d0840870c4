/*
 * Hosts MyFragment and follows its publications and favourites entries. Without a login, the
 * publications entry starts LoginActivity. After logging in as u001 and seeding a draft and a
 * followed event in the steward fake, it opens MyPublicationActivity. Page 0 lists the user's
 * questions and page 1 the drafts. Publishing the draft moves it from the drafts store to the
 * platform's questions. The favourites screen lists the followed question.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.HeaderViewListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MyPublicationActivityTest extends StewardTestBase {

	@Test
	public void myQuestionsDraftsAndFollowedQuestions() throws Exception {
		MyFragment my = new MyFragment();
		FragmentActivity host = host(my);
		click(my.getView().findViewById(R.id.tvMyPublish));
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		login("u001");
		// The draft is seeded with empty image and coordinate fields, so it carries only title,
		// content and address.
		steward().drafts.add(new JSONObject().put("draft_id", "D77").put("userId", "u001").put("title", "路面坑洼")
				.put("content", "长安路口路面坑洼").put("address", "长安路口").put("image_url", "").put("x", "").put("y", "")
				.put("createTime", "2024-01-01 08:00:00"));
		// follows maps a user id to the set of event ids that user follows. Here u001 follows
		// E1003 only.
		steward().follows.put("u001", new HashSet<String>(Collections.singleton("E1003")));
		click(my.getView().findViewById(R.id.tvMyPublish));
		MyPublicationActivity mine = (MyPublicationActivity) next(host);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) mine.viewPager.getAdapter();
		assertEquals(Arrays.asList("垃圾桶满溢", "道路积水", "绿化带垃圾", "流动摊贩"),
				titles(((PublishedFragment) pages.getItem(0)).listView));

		// Selecting tab 1 and settling creates page 1's view before it is looked up.
		mine.tabSegment.getChildAt(1).performClick();
		StartApp.settle();
		PullToRefreshListView drafts = (PullToRefreshListView) pages.getItem(1).getView().findViewById(R.id.pullToRefreshListView);
		// The list is wrapped in a HeaderViewListAdapter, so position 1 is the draft. After
		// publishing, the count drops to 1 because only the non-draft row remains.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) drafts.getRefreshableView().getAdapter();
		rows.getView(1, null, drafts.getRefreshableView()).performClick();
		PublishActivity edit = (PublishActivity) next(mine);
		assertEquals("路面坑洼", ReportDetailActivityTest.text(edit, R.id.et_caseTitle));
		click(edit.findViewById(R.id.btn_publish));
		// Publishing asks for confirmation, and the edit screen only finishes after it is
		// confirmed.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(edit.isFinishing());
		returnResult(mine, edit);
		assertEquals(1, rows.getCount());
		assertTrue(steward().drafts.isEmpty());
		// The published draft is the first entry in the platform's question list.
		assertEquals("路面坑洼", server.questions.get(0).getString("title"));

		click(my.getView().findViewById(R.id.tvMyFavourite));
		MyFavouriteActivity followed = (MyFavouriteActivity) next(host);
		MyFavouriteControl list = (MyFavouriteControl) followed.getSupportFragmentManager().findFragmentById(R.id.llContainer);
		assertEquals(Arrays.asList("人行道地砖松动"), titles(list.listView));
	}
}
