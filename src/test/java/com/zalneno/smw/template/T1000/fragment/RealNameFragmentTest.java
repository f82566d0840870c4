/*
 * Checks real-name verification, reached from a service that requires it. A logged-in user picks
 * the social-security service on tab index 1, accepts the dialog, and lands on RealNameFragment.
 * The form is submitted several times in turn: one submit trips the ID-format check, one the
 * missing-photo check, and one the platform's refusal of an ID that is already verified. The last
 * submit succeeds and updates the fake user record.
 */
package com.zalneno.smw.template.T1000.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1000.AccountTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameFragmentTest extends AccountTestBase {

	/** Taps an ID photo slot, chooses the gallery, and the gallery hands back a JPEG. */
	private static void pickPhoto(MainActivity main, View page, String slot) throws Exception {
		// Writes a grey 320x200 JPEG named after the slot into the cache directory. It then
		// answers the pending gallery request with that file's Uri, so each slot gets its own
		// file.
		click(page, slot);
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), slot + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffcccccc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void aServiceForVerifiedUsersLeadsToRealNameVerification() throws Exception {
		loginAs("zhangsan", "123456");
		MainActivity main = startShell();
		tab(main, 1);
		clickText(main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("frContent")).getView(),
				"社保查询");
		// The service opens a dialog, and its "go now" button is what pushes RealNameFragment.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即去");
		assertTrue(pushed(main) instanceof RealNameFragment);
		View page = pushed(main).getView();

		type(page, "et_username", "张三");
		// This number differs from the valid one only in its last character, and the page rejects
		// it as badly formed.
		type(page, "et_password", "320102198001011234");
		click(page, "btn_commit");
		assertEquals("身份证号格式不正确", toast());
		type(page, "et_password", "320102198001011238");
		click(page, "btn_commit");
		// With a valid number, the next rule is that both ID photos are required.
		assertEquals("请上传您的身份证正/反面照片", toast());

		pickPhoto(main, page, "iv_side_one");
		pickPhoto(main, page, "iv_side_two");
		// The platform refuses this number because another account has already verified it.
		type(page, "et_password", "11010519491231002X");
		click(page, "btn_commit");
		assertEquals("此身份证号已被实名认证过，请选择其他身份证。", toast());

		// A third photo is added. The final count of 3 shows that photos picked before the refused
		// submit are kept and sent too.
		pickPhoto(main, page, "iv_side_three");
		type(page, "et_password", "320102198001011238");
		click(page, "btn_commit");
		JSONObject user = server.users.get("u001");
		assertEquals("0201", user.getString("level"));
		assertEquals("320102198001011238", user.getString("idCardCode"));
		assertEquals(3, user.getInt("idPictures"));
		// Once the submit succeeds, RealNameFragment is no longer on top.
		assertFalse(pushed(main) instanceof RealNameFragment);
	}
}
