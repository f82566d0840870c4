/*
 * Logs in as xuncha, opens the second inspection task and records a check on it. The edit screen
 * refuses to submit until the address and description are filled, then submits with a result and
 * one camera photo. Task t1 on the server must then hold the new status, address and picture. The
 * list, resumed by hand, shows the row as checked and opens it read-only in InspectDetailActivity.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class InspectEditActivityTest extends CitysoftTestBase {

	@Test
	public void recordAnInspectionWithAPhotoThenItOpensReadOnly() throws Exception {
		click(tab(login("xuncha", "123456"), "my_center"), R.id.rl_my_inspect);
		MyInspectActivity inspect = next();
		ListView tasks = (ListView) inspect.findViewById(R.id.lv_inspect);
		// Position 1 is task t1, as the title check and the server asserts after submit tie
		// together.
		tasks.performItemClick(tasks.getChildAt(1), 1, 1);
		StartApp.settle();
		Activity edit = next();
		assertEquals("公园垃圾堆积", text(edit, R.id.et_caseTitle));

		click(edit, R.id.btn_submit);
		assertEquals("核实地址不能为空", toast());
		type(edit, R.id.et_address_supplement, "中心公园东门");
		click(edit, R.id.btn_submit);
		assertEquals("核实描述不能为空", toast());
		type(edit, R.id.et_describe, "垃圾桶满溢属实");
		click(edit, R.id.rb_yes);
		takePhoto(edit, R.id.iv1);
		click(edit, R.id.btn_submit);

		assertTrue(edit.isFinishing());
		JSONObject t1 = server.task("t1");
		assertEquals("002", t1.getString("status"));
		assertEquals("002", t1.getString("reStatus"));
		assertEquals("中心公园东门", t1.getString("reAddress"));
		assertEquals(1, t1.getJSONArray("taskPicList").length());

		// The list comes back to the front.
		new Instrumentation().callActivityOnResume(inspect);
		StartApp.settle();
		assertEquals("已核查", text(tasks.getChildAt(1), R.id.tv_status));
		tasks.performItemClick(tasks.getChildAt(1), 1, 1);
		StartApp.settle();
		InspectDetailActivity detail = next();
		assertEquals("属实", text(detail, R.id.tv_result));
		assertEquals("垃圾桶满溢属实", text(detail, R.id.tv_describe));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_task_image)).getChildCount());
	}

	/**
	 * Reads a TextView inside any view, not only an Activity, so it also works on list rows.
	 */
	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
