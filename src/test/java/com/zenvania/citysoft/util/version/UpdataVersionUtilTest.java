/*
 * Tests the version check against the server's version record. With upVersionCode 2, both app
 * start and the settings update row offer a download; with 1, the row reports no new version.
 * Accepting the offer must write the package to citysoft/download/gcws.apk under external storage.
 * It must also start an ACTION_VIEW install intent for that file with the APK MIME type and finish
 * the settings screen. message() reads the text of the newest dialog.
 */
package com.zenvania.citysoft.util.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;
import com.zenvania.citysoft.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdataVersionUtilTest extends CitysoftTestBase {

	@Test
	public void startAndSettingsOfferANewerVersionWhichIsDownloadedAndInstalled() throws Exception {
		server.version.put("upVersionCode", "2");
		MainActivity main = startApp();
		assertEquals("检测到新版本，是否下载更新？", message());
		// Declining the start-up offer keeps the test on MainActivity, so settings can be opened
		// through the home tab's left button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		server.version.put("upVersionCode", "1");
		click(main.getLocalActivityManager().getActivity("home"), R.id.btn_left);
		Activity setting = next();
		click(setting, R.id.rl_update);
		assertEquals("没有检测到新版本", message());

		server.version.put("upVersionCode", "2");
		click(setting, R.id.rl_update);
		assertEquals("检测到新版本，是否下载更新？", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();

		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "citysoft/download/gcws.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// The file's bytes must equal the body served for citysoft.apk, showing that the download
		// saved exactly what the server sent.
		assertEquals("citysoft update package stand-in: citysoft.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertTrue(setting.isFinishing());
	}

	private static String message() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}
}
