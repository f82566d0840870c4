/*
 * Starts the inspection and verification screens directly, each with a CaseInspectItem extra built
 * by task, while logged in as u001 with the camera allowed. The inspection is marked handled with
 * one captured photo and uploaded, and the stored task then holds the flag and an absolute image
 * URL. Reopening the same task shows the handled result. The verification is refused without a
 * description. It is then reported with an extra position, a description and the true choice.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.zalneno.smw.model.CaseInspectItem;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionInspectDetailActivityTest extends StewardTestBase {

	/**
	 * The extra is keyed by CaseInspectItem's class name and carries the task id and case id; the
	 * other fields are left empty or "0".
	 */
	private static Intent task(Class<?> screen, String id, String caseId) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(CaseInspectItem.class.getName(),
				new CaseInspectItem(id, caseId, "", "", "", "0"));
	}

	@Test
	public void anInspectionAndAVerificationAreReportedOnce() throws Exception {
		login("u001");
		allowCamera();
		QuestionInspectDetailActivity inspect = start(QuestionInspectDetailActivity.class,
				task(QuestionInspectDetailActivity.class, "T01", "E1001"));
		assertEquals("广告牌破损", ReportDetailActivityTest.text(inspect, R.id.tvCaseTitle));
		// The case's photo row holds one image inside its first child.
		assertEquals(1, ((ViewGroup) ((ViewGroup) inspect.findViewById(R.id.llPics)).getChildAt(0)).getChildCount());
		((RadioButton) inspect.findViewById(R.id.rbHandled)).setChecked(true);
		click(inspect.findViewById(R.id.ivAddImage));
		// The image picker is a DialogFragment looked up by its tag, not a popup.
		DialogFragment picker = (DialogFragment) inspect.getSupportFragmentManager().findFragmentByTag("ImagePickerDialog");
		click(picker.getView().findViewById(R.id.tvTakePhoto));
		takePhoto(inspect);
		click(inspect.findViewById(R.id.btnUpload));

		assertEquals("上报成功", toast());
		assertTrue(inspect.isFinishing());
		JSONObject t01 = steward().tasks.get("T01");
		assertEquals("1", t01.getString("isRealordeal"));
		// This field stores a full http URL to the image, unlike the relative paths stored for
		// questions and comments.
		assertTrue(t01.getString("resultImages"), t01.getString("resultImages").matches("http://.*/image/get/steward/\\d+\\.jpg,"));
		// Reopening the same task checks that the handled state is shown from the stored report.
		inspect = start(QuestionInspectDetailActivity.class, task(QuestionInspectDetailActivity.class, "T01", "E1001"));
		assertEquals(View.VISIBLE, inspect.findViewById(R.id.llHandled).getVisibility());
		assertEquals("已处理", ReportDetailActivityTest.text(inspect, R.id.tvInspectResult));

		QuestionVerifyDetailActivity verify = start(QuestionVerifyDetailActivity.class,
				task(QuestionVerifyDetailActivity.class, "T02", "E1003"));
		click(verify.findViewById(R.id.btnUpload));
		assertEquals("请输入描述内容！", toast());
		type(verify.findViewById(R.id.etAppendAddress), "人民路88号东侧");
		type(verify.findViewById(R.id.etDesc), "地砖松动约两平方米");
		((RadioButton) verify.findViewById(R.id.rbTrue)).setChecked(true);
		click(verify.findViewById(R.id.btnUpload));
		assertEquals("上报成功", toast());
		JSONObject t02 = steward().tasks.get("T02");
		// The three stored fields are joined so one assert covers the flag, the extra position and
		// the description.
		assertEquals("1 人民路88号东侧 地砖松动约两平方米", t02.getString("isRealordeal") + " "
				+ t02.getString("replenishPosition") + " " + t02.getString("realordealInfo"));
	}
}
