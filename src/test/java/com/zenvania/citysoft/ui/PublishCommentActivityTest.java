/*
 * Tests commenting on a followed case. It checks the empty and 300-character limits, uploads two
 * photos and removes one, then posts. Afterwards the server must hold the comment with one JPEG
 * picture, and the detail screen must show the text. The comment screen's result is handed back to
 * the detail so it reloads.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishCommentActivityTest extends CaseTestBase {

	@Test
	public void commentWithPhotoShowsInDetail() throws Exception {
		Activity home = tab(login("zhangsan", "123456"), "home");
		click(home, R.id.btn2);
		Activity detail = open(home, R.id.lv_weiguan_2, "河道漂浮物");
		// The comment link sits in the detail list's header view.
		header(detail).findViewById(R.id.tv_comment).performClick();
		Activity comment = next();

		click(comment, R.id.btn_right);
		assertEquals("评论内容不能为空", toast());

		// 300 characters at most
		EditText et = (EditText) comment.findViewById(R.id.et_comment);
		et.setText(String.join("", Collections.nCopies(300, "字")));
		// Exactly 300 characters already raises the too-many toast. Adding one more at the end is
		// refused, so the length stays 300.
		assertEquals("字符数量太多", toast());
		et.setSelection(300);
		et.getText().insert(300, "多");
		assertEquals(300, et.length());

		// two photos uploaded, the second removed again
		pickPhoto(comment, R.id.iv_content1, Color.RED);
		pickPhoto(comment, R.id.iv_content2, Color.BLUE);
		// Each picked photo is uploaded at once, so two picks make two IMAGE_URL calls.
		assertEquals(2, Collections.frequency(server.calls, "IMAGE_URL"));
		// Tapping the second photo opens a delete screen. Returning its result removes that photo,
		// which leaves one picture on the comment.
		click(comment, R.id.iv_content2);
		Activity del = next();
		click(del, R.id.iv_delete);
		returnResult(comment, del);

		type(comment, R.id.et_comment, "已向河道办反映");
		click(comment, R.id.btn_right);
		returnResult(detail, comment);

		JSONArray comments = server.caseById("5").getJSONArray("comments");
		JSONObject last = comments.getJSONObject(comments.length() - 1);
		assertEquals("zhangsan", last.getString("login"));
		assertEquals(1, last.getJSONArray("picList").length());
		// The picture id is the part after the last slash of the stored path.
		String id = last.getJSONArray("picList").getString(0).replaceAll(".*/", "");
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the stored upload must be a JPEG.
		assertEquals((byte) 0xFF, server.image(id)[0]);
		assertEquals((byte) 0xD8, server.image(id)[1]);
		assertTrue(commentTexts(detail).endsWith("\n已向河道办反映"));
	}
}
