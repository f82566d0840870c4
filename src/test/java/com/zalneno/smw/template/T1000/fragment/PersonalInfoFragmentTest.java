/*
 * Takes a logged-in user from the shell's settings into personal info. There the avatar is picked
 * from the gallery, cropped and uploaded, the sex is changed, and the user logs out. Robolectric
 * only records the gallery and crop intents. The test answers each with receiveResult after
 * writing the JPEG the app will read. Native graphics mode makes Bitmap.compress write real JPEG
 * bytes.
 */
package com.zalneno.smw.template.T1000.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1000.AccountTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoFragmentTest extends AccountTestBase {

	/**
	 * Writes a solid-colour 400x300 JPEG at quality 90. Parent directories are made first so that
	 * a path under external storage can be written.
	 */
	private static void writeJpeg(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void theAvatarIsCroppedAndUploadedTheSexChangedAndTheUserLogsOut() throws Exception {
		// Sets the shadowed external storage state to mounted, so files under
		// Environment.getExternalStorageDirectory can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Logging in before the shell starts means the settings and info pages open for this
		// account.
		loginAs("zhangsan", "123456");
		MainActivity main = startShell();
		tab(main, 1);
		click(main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("frContent")).getView(),
				"btn_topright");
		assertTrue(pushed(main) instanceof SettingFragment);
		click(pushed(main).getView(), "llPersonalInfo");
		assertTrue(pushed(main) instanceof PersonalInfoFragment);
		View info = pushed(main).getView();
		// The info page must show the username and the current sex, male, before anything is
		// changed.
		assertTrue(texts(info).containsAll(Arrays.asList("zhangsan", "男")));

		// gallery -> crop (the system's crop screen writes the 320x320 JPEG) -> upload
		click(info, "llHead");
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		clickText(picker.getContentView(), "从相册选择");
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		writeJpeg(picked, 0xff3366cc);
		// getNextStartedActivityForResult takes the oldest pending request off the queue. The
		// later call therefore returns the crop request, not this gallery one.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped file must exist at the path named by the crop intent's EXTRA_OUTPUT Uri
		// before the crop result is delivered, because that path is where the app reads the
		// result.
		writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff3366cc);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// settle runs the pending upload so the success toast and the stored URL can be checked.
		StartApp.settle();
		assertEquals("设置头像成功", toast());
		// The uploaded avatar URL ends with the user id, here u001.
		assertTrue(server.users.get("u001").getString("headPhotoUrl").endsWith("/web/u001.jpg"));

		click(info, "llSex");
		assertTrue(pushed(main) instanceof ChangeGenderFragment);
		click(pushed(main).getView(), "tvWoman");
		// Choosing woman stores sex "2" on the platform, and the page then shows the female label.
		assertEquals("2", server.users.get("u001").getString("sex"));
		assertTrue(texts(pushed(main).getView()).contains("女"));

		// Logging out removes the user's ticket and clears the active account. It leaves
		// SettingFragment on top.
		click(pushed(main).getView(), "logout_button");
		assertFalse(server.tickets.containsValue("u001"));
		assertNull(AccountsDbAdapter.getInstance(main).getActiveAccount());
		assertTrue(pushed(main) instanceof SettingFragment);
	}
}
