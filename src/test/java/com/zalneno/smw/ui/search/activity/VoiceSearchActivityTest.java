/*
 * Checks voice search, reached from the main shell's search panel. Each utterance is set on
 * SpeechRecognizer before the centre image is clicked, and results show in the service grid. A
 * found service that needs login sends a logged-out user to LoginActivity. Once the user is logged
 * in, the same service asks for real-name checks, and confirming shows RealNameFragment inside the
 * voice screen.
 */
package com.zalneno.smw.ui.search.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import com.iflytek.cloud.SpeechRecognizer;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.main.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchActivityTest extends ShellTestBase {

	/**
	 * The spoken text is cleared after each test so that it does not carry into the next one.
	 */
	@After
	public void silence() {
		SpeechRecognizer.setSpeechText(null);
	}

	private static void say(Activity voice, String text) throws InterruptedException {
		SpeechRecognizer.setSpeechText(text);
		click(view(voice, "centerImage"));
	}

	@Test
	public void spokenTextIsSearchedAndTheFoundServiceOpensPastTheLoginAndRealNameChecks() throws Exception {
		MainActivity main = startShell();
		click(view(main, "start_search_panel"));
		click(main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("fragment_container"))
				.getView().findViewById(ResUtil.getResofR(main).getId("voice_bt")));
		Activity voice = nextActivity();

		say(voice, "缴费");
		assertTrue(texts(view(voice, "service_list_gridview")).containsAll(Arrays.asList("水费缴纳", "电费缴纳")));

		say(voice, "社保");
		// The spoken word is shown on the screen, and with nobody logged in the found service
		// starts LoginActivity.
		assertTrue(texts(voice.getWindow().getDecorView()).contains("社保"));
		assertTrue(nextActivity() instanceof LoginActivity);

		logIn("u001");
		say(voice, "社保");
		// Once logged in, the same word brings up a confirm dialog, which is read as the latest
		// dialog.
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(confirm).contains("只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？"));
		clickText(confirm, "立即去");
		assertTrue(((VoiceSearchActivity) voice).getSupportFragmentManager().findFragmentById(
				ResUtil.getResofR(voice).getId("fragment_container")) instanceof RealNameFragment);
	}
}
