/*
 * Checks the feedback screen for a logged-in user: the existing thread loads on start. Each send
 * goes through the send button, an input dialog and that dialog's send text. Blank, emoji-only and
 * over-long input is refused with a toast and never reaches the server, while accepted text is
 * stored for the account and shown in the thread.
 */
package com.zalneno.smw.ui.feedback.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import platformstub.PointMethods;

import com.zalneno.smw.ShellTestBase;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FeedbackControlTest extends ShellTestBase {

	/**
	 * Searches a view tree depth first and returns the first EditText, or null when there is none.
	 * Leaf views skip the loop because of the ViewGroup check.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the input box from the send button, types the text and sends it. */
	private static void send(FeedbackControl feedback, String text) throws InterruptedException {
		click(view(feedback, "chat_btn_send"));
		// The input box is taken as the latest dialog, so it must be read after the button has
		// opened it; its decor view is the root that is searched and clicked.
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		editText(box).setText(text);
		clickText(box, "发送");
	}

	@Test
	public void theThreadLoadsAndAFeedbackIsCheckedThenStoredAndShown() throws Exception {
		logIn("u001");
		startShell();
		FeedbackControl feedback = Robolectric.buildActivity(FeedbackControl.class).setup().get();
		StartApp.settle();
		View root = feedback.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(Arrays.asList("意见反馈", "您好，欢迎您给我们提出宝贵意见，我们将会在2~3个工作日内给您回复",
				"公交查询页面打开有点慢", "感谢反馈，我们已优化页面加载速度。")));

		send(feedback, "  ");
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// Two emoji with no other text bring a different toast from the blank case.
		send(feedback, "\uD83D\uDE00\uD83D\uDE00");
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// new char[201] holds 201 zero chars, and replacing them gives 201 copies of one
		// character, one over the 200 that the toast names.
		send(feedback, new String(new char[201]).replace('\0', '长'));
		assertEquals("评论内容超过200字，请重新编辑。", ShadowToast.getTextOfLatestToast());
		// None of the three refused sends made a publishFeedback call.
		assertTrue(!server.calls.contains("publishFeedback"));

		send(feedback, "希望增加夜班公交\uD83D\uDE00");
		List<JSONObject> thread = server.group(PointMethods.class).account("u001").feedback;
		// The trailing emoji is absent from the stored content, which is the last entry in the
		// account's feedback list.
		assertEquals("希望增加夜班公交", thread.get(thread.size() - 1).getString("content"));
		assertTrue(texts(root).contains("希望增加夜班公交"));
	}
}
