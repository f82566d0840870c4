/*
 * Drives the e-steward question detail screen under Robolectric and reaches it as a user would:
 * the question list fragment is hosted, a tab is picked, and the row with a given title is
 * clicked. The first test checks the status, the track and comment lists, the picture viewer and
 * following. Following sends a logged-out user to LoginActivity and, once logged in, toggles an
 * entry in the server's follows map. The second test has the logged-in poster rate a finished
 * question, then checks the toast, the rating shown and the stored evaluation.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest extends StewardTestBase {

	/** Opens the question's detail from the row of its title in the e-steward's tab. */
	static ReportDetailActivity open(int tab, String title) throws Exception {
		QuestionFragment questions = new QuestionFragment();
		FragmentActivity host = host(questions);
		questions.tabSegment.getChildAt(tab).performClick();
		StartApp.settle();
		// The list is taken from the tab's own page fragment, which comes from the pager adapter,
		// not from the hosting fragment's views.
		PullToRefreshListView list = ((BaseQuestionFragment) ((android.support.v4.app.FragmentPagerAdapter) questions.viewPager
				.getAdapter()).getItem(tab)).listView;
		// Rows come from the wrapped adapter, which is the same one titles unwraps to. The index
		// found by title therefore matches the row built here, and header rows do not shift it.
		ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		int row = titles(list).indexOf(title);
		// The row view is built for that index and clicked directly, rather than through the
		// list's item click.
		rows.getView(row, null, list.getRefreshableView()).performClick();
		// The cast assumes the row click started a ReportDetailActivity, which next builds and
		// shows.
		return (ReportDetailActivity) next(host);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailShowsStepsAndCommentsAndAFollowNeedsLogin() throws Exception {
		ReportDetailActivity detail = open(1, "人行道地砖松动");
		assertEquals("处理中", text(detail, R.id.tv_status));
		assertEquals(2, ((ListView) detail.findViewById(R.id.lvTrackInfo)).getAdapter().getCount());
		assertEquals(1, ((ListView) detail.findViewById(R.id.pullToRefreshListView)).getAdapter().getCount());
		// The first child of ll_pics holds the pictures, and child 1 is the second of them, so the
		// viewer it opens is titled 2/2.
		ViewGroup pictures = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.ll_pics)).getChildAt(0);
		click(pictures.getChildAt(1).findViewById(R.id.iv_pic));
		assertEquals("2/2", text(next(detail), R.id.tv_toptitle));
		click(detail.findViewById(R.id.llCollect));
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// A fresh detail is opened after the login, because the first one was built while logged
		// out.
		login("u001");
		detail = open(1, "人行道地砖松动");
		click(detail.findViewById(R.id.llCollect));
		assertEquals("取消关注", text(detail, R.id.tvCollect));
		// After one follow, the user's set holds exactly the single id E1003.
		assertEquals(Collections.singleton("E1003"), steward().follows.get("u001"));
		// A second click undoes the follow: the label goes back and the user's set stays present
		// but empty.
		click(detail.findViewById(R.id.llCollect));
		assertEquals("关注", text(detail, R.id.tvCollect));
		assertTrue(steward().follows.get("u001").isEmpty());
	}

	@Test
	public void thePosterRatesAFinishedQuestion() throws Exception {
		login("u001");
		ReportDetailActivity detail = open(2, "垃圾桶满溢");
		// The rating block is visible only after login, and on the finished-questions tab.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rlCommentLayout).getVisibility());
		((RatingBar) detail.findViewById(R.id.rbEfficiency)).setRating(3.5f);
		((RatingBar) detail.findViewById(R.id.rbQuality)).setRating(4f);
		type(detail.findViewById(R.id.et_comment), "清理及时");
		click(detail.findViewById(R.id.btn_submit));

		assertEquals("评价成功！", toast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llSatisfactionLayout).getVisibility());
		// Each rating is shown with one decimal and a suffix, so 3.5f gives 3.5分 and 4f gives
		// 4.0分.
		assertEquals(Arrays.asList("清理及时", "3.5分", "4.0分"), Arrays.asList(text(detail, R.id.tv_satisfaction),
				text(detail, R.id.tvScoreEfficiencyIndicator), text(detail, R.id.tvScoreQualityIndicator)));
		// The stored level 7.0 equals 3.5 + 4.0, the sum of the two ratings given above, and the
		// evaluation is filed under E1002.
		assertEquals("7.0", steward().evaluations.get("E1002").getJSONObject(0).getString("level"));
	}
}
