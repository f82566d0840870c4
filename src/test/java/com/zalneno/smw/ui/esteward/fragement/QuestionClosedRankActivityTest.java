/*
 * Checks the department ranking and one case's flow steps, both computed from the platform's
 * seeded cases. Both lists are read through the header wrapper's inner adapter, so the positions
 * count data rows only.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.map.model.CloseRankBean;
import com.zalneno.smw.model.CaseFlowInfoBean;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class QuestionClosedRankActivityTest extends StewardTestBase {

	/**
	 * Unwraps the HeaderViewListAdapter, so the indices and counts that follow skip the header and
	 * footer rows.
	 */
	private static ListAdapter rows(PullToRefreshListView list) {
		return ((android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theRankingAndTheCaseFlowAreWorkedOutFromTheCases() throws Exception {
		// The ranking covers the month up to now: the seeded cases, dated up to 2018-11-13, are moved so that day is today.
		long days = ChronoUnit.DAYS.between(LocalDate.of(2018, 11, 13), LocalDate.now());
		DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		for (JSONObject question : server.questions) {
			// Parsing and formatting with the same pattern keeps the stored string in the form the
			// app reads.
			question.put("createTime", LocalDateTime.parse(question.getString("createTime"), format).plusDays(days).format(format));
		}
		QuestionClosedRankActivity rank = start(QuestionClosedRankActivity.class, null);
		ListAdapter ranks = rows((PullToRefreshListView) rank.findViewById(R.id.pullToRefreshListView));
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < ranks.getCount(); i++) {
			CloseRankBean bean = (CloseRankBean) ranks.getItem(i);
			shown.add(bean.getRank() + " " + bean.getDeptName() + " " + bean.getClosed() + "/" + bean.getTotal() + " " + bean.getRate());
		}
		// The rate is closed over total as a percentage with one decimal, so 2 of 3 shows as 66.7%
		// and ranks below the departments at 100%.
		assertEquals(Arrays.asList("1 市政局 1/1 100.0%", "2 环卫处 1/1 100.0%", "3 城管局 2/3 66.7%"), shown);

		CaseFlowInfoFragment flow = CaseFlowInfoFragment.newInstance("2");
		host(flow);
		ListAdapter steps = rows(flow.listView);
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < steps.getCount(); i++) {
			contents.add(((CaseFlowInfoBean) steps.getItem(i)).getContent());
		}
		// Only the step contents are compared, in the order the list shows them.
		assertEquals(Arrays.asList("已派遣至市政局处理", "已派遣至环卫处处理", "已受理，待核查"), contents);
	}
}
