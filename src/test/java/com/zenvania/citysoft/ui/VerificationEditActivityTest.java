/*
 * Logs in as xuncha and goes from the my_center tab into MyInspectActivity, then switches to its
 * verification list. It opens the second task, answers rb_yes, attaches one photo to iv2 and
 * submits. Task t4 on the server must then have status and reStatus 004 and one picture. Opening
 * the same row again must show VerificationDetailActivity with one image.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class VerificationEditActivityTest extends CitysoftTestBase {

	@Test
	public void recordAVerificationWithAPhotoThenItOpensReadOnly() throws Exception {
		click(tab(login("xuncha", "123456"), "my_center"), R.id.rl_my_inspect);
		MyInspectActivity inspect = next();
		click(inspect, R.id.ll_right);
		ListView tasks = (ListView) inspect.findViewById(R.id.lv_verification);
		// Position 1 is the second row, which the later server checks tie to task t4.
		tasks.performItemClick(tasks.getChildAt(1), 1, 1);
		StartApp.settle();
		Activity edit = next();
		assertEquals("违章搭建", text(edit, R.id.et_caseTitle));

		click(edit, R.id.rb_yes);
		takePhoto(edit, R.id.iv2);
		click(edit, R.id.btn_submit);

		assertTrue(edit.isFinishing());
		JSONObject t4 = server.task("t4");
		assertEquals("004", t4.getString("status"));
		assertEquals("004", t4.getString("reStatus"));
		assertEquals(1, t4.getJSONArray("taskPicList").length());
		// Clicked after submission, the same row must open VerificationDetailActivity rather than
		// the editor.
		tasks.performItemClick(tasks.getChildAt(1), 1, 1);
		StartApp.settle();
		VerificationDetailActivity detail = next();
		assertEquals("已处理", text(detail, R.id.tv_result));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_task_image)).getChildCount());
	}
}
