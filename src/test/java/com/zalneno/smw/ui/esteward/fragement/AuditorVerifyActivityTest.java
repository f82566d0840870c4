/*
 * Logs in as u002, for whom a report's detail shows the verify entry. An empty instruction is
 * refused and a filled one is accepted. After the result returns, the instruction appears as the
 * last step in the detail's track list. Reopening the screen shows the instruction locked, so each
 * report takes a single instruction.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalneno.dfh_sdk.manager.proxy.model.QuestionCommentModel;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class AuditorVerifyActivityTest extends StewardTestBase {

	@Test
	public void anAuditorGivesOneInstructionShownAmongTheSteps() throws Exception {
		login("u002");
		ReportDetailActivity detail = ReportDetailActivityTest.open(2, "垃圾桶满溢");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llVerify).getVisibility());
		click(detail.findViewById(R.id.llVerify));
		AuditorVerifyActivity verify = (AuditorVerifyActivity) next(detail);

		click(verify.findViewById(R.id.btn_publish));
		assertEquals("批示内容不能为空", toast());
		type(verify.findViewById(R.id.et_comment), "请环卫处加密清运频次");
		click(verify.findViewById(R.id.btn_publish));
		assertEquals("批示成功！", toast());

		// Hands the verify activity's result back to the detail before its step list is read.
		returnResult(detail, verify);
		ListView steps = (ListView) detail.findViewById(R.id.lvTrackInfo);
		assertEquals("批示：请环卫处加密清运频次",
				((QuestionCommentModel) steps.getAdapter().getItem(steps.getAdapter().getCount() - 1)).getContent());
		click(detail.findViewById(R.id.llVerify));
		verify = (AuditorVerifyActivity) next(detail);
		// Once an instruction exists, the field is disabled and filled with the saved text instead
		// of being open for input.
		assertFalse(verify.findViewById(R.id.et_comment).isEnabled());
		assertEquals("请环卫处加密清运频次", ReportDetailActivityTest.text(verify, R.id.et_comment));
	}
}
