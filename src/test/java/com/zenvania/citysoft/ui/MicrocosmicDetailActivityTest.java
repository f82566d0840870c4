/*
 * Logged in as zhangsan, opens two cases from the home lists and checks the detail screen. Its
 * header shows the case's status, counts, replies and comments. The follow buttons change the
 * case's followers on the server. On the user's own closed case, the rating form submits and is
 * replaced by the stored rating.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MicrocosmicDetailActivityTest extends CaseTestBase {

	@Test
	public void detailShowsCaseRepliesCommentsFollowsAndRatesOwnClosedCase() throws Exception {
		Activity home = tab(login("zhangsan", "123456"), "home");
		click(home, R.id.btn2);

		// someone else's case zhangsan follows: reply, comment, 取消关注 then 关注 again
		Activity detail = open(home, R.id.lv_weiguan_2, "河道漂浮物");
		// The header is the comment list's first adapter view; commentTexts reads the items from
		// the second on.
		View head = header(detail);
		assertEquals("处理中", text(head, R.id.tv_govStatus));
		assertEquals("2", text(head, R.id.tv_xin_count));
		assertEquals("巡查确认漂浮物较多。", commentTexts(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_right_big).getVisibility());
		// Here btn_right_big unfollows and btn_right follows again; case 5's followers array is
		// checked after each tap.
		click(detail, R.id.btn_right_big);
		assertEquals("取消关注成功", toast());
		assertEquals("[\"xuncha\"]", server.caseById("5").getJSONArray("followers").toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		click(detail, R.id.btn_right);
		assertEquals("关注成功", toast());
		// Following again appends zhangsan after xuncha, so the array's order is checked as well.
		assertEquals("[\"xuncha\",\"zhangsan\"]", server.caseById("5").getJSONArray("followers").toString());

		// own closed case without a rating: the form, then the stored rating
		click(home, R.id.btn3);
		detail = open(home, R.id.lv_weiguan_3, "小区门口占道经营");
		head = header(detail);
		assertEquals("城管中心", ((TextView) ((LinearLayout) head.findViewById(R.id.ll_reply)).getChildAt(0)
				.findViewById(R.id.tv_huifu_perosn)).getText().toString());
		assertEquals(View.VISIBLE, head.findViewById(R.id.rl_comment).getVisibility());
		// On the user's own case the follow button is invisible while the rating form is shown.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_right).getVisibility());
		((RatingBar) head.findViewById(R.id.rb_wczl)).setRating(4.0f);
		((TextView) head.findViewById(R.id.et_comment)).setText("处理得很好");
		head.findViewById(R.id.btn_submit).performClick();
		StartApp.settle();
		JSONObject sat = server.caseById("4").getJSONObject("satisfaction");
		assertEquals("4.0", sat.getString("score"));
		// Only rb_wczl was set by the test, yet speed is stored as 5.0, the value of the rating
		// bar left untouched.
		assertEquals("5.0", sat.getString("speed"));
		assertEquals("处理得很好", text(head, R.id.tv_satisfaction));
		// The same header view swaps the form for the satisfaction block, with no reopening of the
		// screen.
		assertEquals(View.GONE, head.findViewById(R.id.rl_comment).getVisibility());
		assertEquals(View.VISIBLE, head.findViewById(R.id.ll_satisfaction).getVisibility());
	}
}
