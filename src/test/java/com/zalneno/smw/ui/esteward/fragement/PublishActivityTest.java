/*
 * Tests the question form in PublishActivity with and without a login. open starts the activity
 * with the camera allowed and captures one photo through the form's dialog. After that llPics must
 * hold two children. The logged-in test walks through the validation toasts and saves a draft. The
 * anonymous test publishes directly and checks the stored question.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishActivityTest extends StewardTestBase {

	/**
	 * Set by open, so the tests and dialogText can reach the fragment and its activity.
	 */
	private PublishFragment form;

	private View open() throws Exception {
		allowCamera();
		PublishActivity activity = start(PublishActivity.class, null);
		form = (PublishFragment) activity.getSupportFragmentManager().findFragmentById(R.id.llContainer);
		click(form.getView().findViewById(R.id.ivAddImage));
		click(form.avatarDialog.capture_pic_bt);
		takePhoto(activity);
		assertEquals(2, ((ViewGroup) form.getView().findViewById(R.id.llPics)).getChildCount());
		return form.getView();
	}

	/**
	 * Joins every text in the latest dialog into one string. That string serves as both the
	 * message and the subject of the contains checks.
	 */
	private static String dialogText() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	@Test
	public void aLoggedInUserIsLocatedCheckedAndSavesADraftWithAPhoto() throws Exception {
		login("u001");
		View root = open();
		assertEquals("江苏省苏州市张家港市杨舍镇人民中路", ReportDetailActivityTest.text(form.getActivity(), R.id.et_address));
		// Each row gives the view id name, the text typed into it, and the toast expected on
		// publish. The rules fire one at a time: with no title, the toast asks for a title; with a
		// title but no content, it asks for content; with content, it reports that the address is
		// empty.
		String[][] steps = { { "et_caseTitle", "", "请输入主题" }, { "et_caseTitle", "路面坑洼", "请输入内容" },
				{ "et_caseContent", "人民路与长安路口路面坑洼", "事发地址不能为空" } };
		// The located address is replaced by two spaces, so the third step shows that a blank
		// address counts as empty.
		type(root.findViewById(R.id.et_address), "  ");
		for (String[] step : steps) {
			// Looks up the id from the name in the row at runtime with getIdentifier.
			type(root.findViewById(form.getResources().getIdentifier(step[0], "id", form.getContext().getPackageName())), step[1]);
			click(root.findViewById(R.id.btn_publish));
			assertEquals(step[2], toast());
		}
		type(root.findViewById(R.id.et_address), "人民路与长安路口");
		// The top-right button saves a draft instead of publishing. It exists only for a logged-in
		// user, as the second test shows.
		click(root.findViewById(R.id.btn_topright));

		assertTrue(dialogText(), dialogText().contains("保存成功，您可以在个人中心，“我发表的”中查看或编辑！"));
		JSONObject draft = steward().drafts.get(0);
		assertEquals("路面坑洼", draft.getString("title"));
		// One uploaded photo is stored as a single relative path followed by a comma.
		assertTrue(draft.getString("image_url").matches("get/steward/\\d+\\.jpg,"));
		// The draft keeps the located coordinates, and typing over the address does not change
		// them.
		assertEquals("120.5562,31.8756", draft.getString("x") + "," + draft.getString("y"));
	}

	@Test
	public void withoutLoginTheQuestionGoesThroughTheEStewardServiceAnonymously() throws Exception {
		View root = open();
		// Without a login there is no draft button.
		assertEquals(View.GONE, root.findViewById(R.id.btn_topright).getVisibility());
		type(root.findViewById(R.id.et_caseTitle), "路灯闪烁");
		type(root.findViewById(R.id.et_caseContent), "长安路路灯夜间闪烁");
		click(root.findViewById(R.id.btn_publish));

		assertTrue(dialogText(), dialogText().contains("发布成功！"));
		JSONObject published = server.questions.get(0);
		assertEquals("路灯闪烁", published.getString("title"));
		// An anonymous question is stored with an empty userId.
		assertEquals("", published.getString("userId"));
		assertTrue(published.getString("imageUrl").matches("get/steward/\\d+\\.jpg,"));
	}
}
