/*
 * Drives the inspector's task lists from my center: paging, counts, opening tasks, switching to
 * the verification list, pull-to-refresh, delete mode, and the result passed back to my center.
 * The private helpers turn task indexes into list positions by adding one for the pull header.
 * Each helper settles after it acts, so asserts see finished work.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MyInspectActivityTest extends CitysoftTestBase {

	@Test
	public void twoPagesWithCountsPagingRefreshAndATapOpensTheScreenOfTheStatus() throws Exception {
		// Nine extra inspect tasks for the inspector are added before login. Together with the
		// existing ones, the list ends up with 12 tasks.
		for (int i = 0; i < 9; i++) {
			server.tasks.add(task("p" + i, "001", "002"));
		}
		MyInspectActivity inspect = open(tab(login("xuncha", "123456"), "my_center"));
		ListView inspects = (ListView) inspect.findViewById(R.id.lv_inspect);

		assertEquals("2", text(inspect, R.id.btn_inspect_size));
		assertEquals("1", text(inspect, R.id.btn_verification_size));
		// The first page counts the header, ten tasks and the load-more footer, so it has 12
		// entries.
		assertEquals(1 + 10 + 1, inspects.getAdapter().getCount());
		// Clicking the footer at position 11 loads the second page. All 12 tasks then sit between
		// header and footer, and the footer at 13 reports there is nothing more.
		inspects.getAdapter().getView(11, null, inspects).performClick();
		StartApp.settle();
		assertEquals(1 + 12 + 1, inspects.getAdapter().getCount());
		assertEquals("没有更多数据了", text(inspects.getAdapter().getView(13, null, inspects), R.id.btn_loadmore));

		// Which screen opens depends on the task. Opening task 0 also lowers the inspect count
		// from 2 to 1.
		assertEquals(InspectEditActivity.class, tap(inspects, 0).getClass());
		assertEquals("1", text(inspect, R.id.btn_inspect_size));
		assertEquals(InspectDetailActivity.class, tap(inspects, 2).getClass());
		// ll_right switches to the verification list, whose tasks open their own edit and detail
		// screens.
		click(inspect, R.id.ll_right);
		ListView verifications = (ListView) inspect.findViewById(R.id.lv_verification);
		assertEquals(VerificationEditActivity.class, tap(verifications, 0).getClass());
		assertEquals(VerificationDetailActivity.class, tap(verifications, 1).getClass());

		// Inserted at index 0 with reType "002", so after the pull refresh it heads the
		// verification list.
		server.tasks.add(0, task("n1", "002", "003"));
		pull(verifications);
		assertEquals("刷新完成", toast());
		assertEquals("任务n1", text(row(verifications, 0), R.id.tv_title));
	}

	@Test
	public void deleteModeTicksOnlyFinishedTasksAndDeletesThemOnTheServer() throws Exception {
		MyInspectActivity inspect = open(tab(login("xuncha", "123456"), "my_center"));
		ListView inspects = (ListView) inspect.findViewById(R.id.lv_inspect);
		// A long press enters delete mode and shows the delete bar. Back then leaves delete mode
		// without finishing the activity.
		longPress(inspects);
		assertEquals(View.VISIBLE, inspect.findViewById(R.id.ll_del_inspect).getVisibility());
		back(inspect);
		assertEquals(View.GONE, inspect.findViewById(R.id.ll_del_inspect).getVisibility());
		assertFalse(inspect.isFinishing());

		longPress(inspects);
		// Task 0 gets no checkbox in delete mode. Tapping task 2 ticks it, and the delete button
		// shows the count of 1.
		assertEquals(View.GONE, row(inspects, 0).findViewById(R.id.cb).getVisibility());
		tap(inspects, 2);
		assertEquals("删除(1)", text(inspect, R.id.btn_del_inspect));
		click(inspect, R.id.btn_del_inspect);

		assertEquals("删除成功", toast());
		// Task 2 of the list is "t3". After the delete, the server no longer has it and the
		// adapter holds three entries.
		assertNull(server.task("t3"));
		assertEquals(1 + 2, inspects.getAdapter().getCount());
		assertEquals(View.GONE, inspect.findViewById(R.id.ll_del_inspect).getVisibility());
	}

	@Test
	public void backReturnsTheRemainingCountToMyCentersBadge() throws Exception {
		Activity center = tab(login("xuncha", "123456"), "my_center");
		assertEquals("3", text(center, R.id.btn_inspect_size));
		MyInspectActivity inspect = open(center);
		tap((ListView) inspect.findViewById(R.id.lv_inspect), 0);
		back(inspect);

		assertTrue(inspect.isFinishing());
		// The result is delivered by hand through the shadow. That moves my center's count from 3
		// to 2 after one task was opened.
		shadowOf(center).receiveResult(inspect.getIntent(), shadowOf(inspect).getResultCode(), shadowOf(inspect).getResultIntent());
		assertEquals("2", text(center, R.id.btn_inspect_size));
	}

	private MyInspectActivity open(Activity center) throws Exception {
		click(center, R.id.rl_my_inspect);
		return next();
	}

	/**
	 * Builds a server task for the inspector with caseID "1", an unread flag, no pictures, and a
	 * description of "任务" followed by the id.
	 */
	private JSONObject task(String id, String reType, String status) throws Exception {
		return new JSONObject().put("taskID", id).put("login", "xuncha").put("reType", reType).put("caseID", "1")
				.put("taskDescription", "任务" + id).put("status", status).put("isRead", "0").put("taskPicList", new JSONArray());
	}

	/** The row of a task on screen (0 = first task, under the pull header). */
	private View row(ListView list, int task) {
		// Adapter position task + 1, less the first visible position, is the child index. The row
		// must be on screen, or getChildAt gives null.
		return list.getChildAt(task + 1 - list.getFirstVisiblePosition());
	}

	/** Taps a task row; returns the screen it opened, or null. */
	private Activity tap(ListView list, int task) throws Exception {
		// Both the position and the id passed are task + 1, which skips the header.
		list.performItemClick(row(list, task), task + 1, task + 1);
		StartApp.settle();
		// Peeking first avoids taking a started activity when the tap started none.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null : next();
	}

	private void longPress(ListView list) throws Exception {
		// Calls the long-click listener directly on task 0's row at position 1, where a real long
		// press would land.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 1, 1);
		StartApp.settle();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Both key down and key up are sent, because back handling may act on either.
	 */
	private void back(Activity activity) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartApp.settle();
	}

	/**
	 * Simulates a pull-down. Four events 50 ms apart at x 100 go down at y 10, move to 300 and
	 * 900, and lift at 900. Settling then lets the refresh finish.
	 */
	private void pull(ListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 300, 900, 900 };
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
		StartApp.settle();
	}
}
