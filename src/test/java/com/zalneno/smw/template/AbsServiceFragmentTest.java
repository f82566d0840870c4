/*
 * Drives the shell's service pages. An open service opens a web view on its page, and a service
 * behind login opens the login screen. The title bar opens settings, and the search panel offers
 * voice search. The question tab lists threads, and a row opens its detail. A page falls back to
 * cached services when the server stops. in finds the fragment in a named container, and next
 * builds the last started activity.
 */
package com.zalneno.smw.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.SettingFragment;
import com.zalneno.smw.ui.esteward.fragement.ReportDetailActivity;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.main.fragment.Tab04Fragment;
import com.zalneno.smw.ui.search.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.search.fragment.SearchFragment;
import com.zalneno.smw.util.IntentHelper;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AbsServiceFragmentTest extends ShellTestBase {

	/**
	 * Resolves the container id by name through ResUtil and returns whatever fragment the support
	 * manager holds there.
	 */
	private static Fragment in(MainActivity main, String container) {
		return main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId(container));
	}

	/**
	 * Takes the last started intent and builds that activity by class name with the intent. It
	 * then settles so the screen's requests finish before assertions. If nothing was started, the
	 * intent is null and this fails.
	 */
	private static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		StartApp.settle();
		return activity;
	}

	@Test
	public void servicesOpenByTheirAccessAndTheTitleEntriesOpenTheirScreens() throws Exception {
		MainActivity main = startShell();

		clickText(in(main, "frContent").getView(), "公交查询");
		Activity web = next();
		assertTrue(web instanceof WebViewActivity);
		assertTrue(web.getIntent().getStringExtra("url").endsWith("/web/service/s01.html"));
		assertTrue(texts(web.getWindow().getDecorView()).contains("公交查询"));

		// Switches to tab 1 before clicking its service, which opens the login screen rather than
		// a web page.
		click(((ViewGroup) view(main, "llContent")).getChildAt(1));
		clickText(in(main, "frContent").getView(), "违章查询");
		assertTrue(next() instanceof LoginActivity);

		click(in(main, "frContent").getView().findViewById(ResUtil.getResofR(main).getId("btn_topright")));
		assertTrue(in(main, "fragment_container") instanceof SettingFragment);
		// Popping settings off the back stack frees fragment_container for the search fragment
		// opened next.
		main.getSupportFragmentManager().popBackStackImmediate();

		click(view(main, "start_search_panel"));
		Fragment search = in(main, "fragment_container");
		assertTrue(search instanceof SearchFragment);
		assertTrue(texts(search.getView()).containsAll(Arrays.asList("公交", "社保")));
		click(search.getView().findViewById(ResUtil.getResofR(main).getId("voice_bt")));
		assertTrue(next() instanceof VoiceSearchActivity);
	}

	@Test
	public void theQuestionChannelListsThePlatformsQuestionsAndARowOpensItsDetail() throws Exception {
		MainActivity main = startShell();

		// Tab 3 holds Tab04Fragment, whose list must contain the thread title that is then
		// clicked.
		click(((ViewGroup) view(main, "llContent")).getChildAt(3));
		assertTrue(in(main, "frContent") instanceof Tab04Fragment);
		assertTrue(texts(in(main, "frContent").getView()).contains("人行道地砖松动"));
		clickText(in(main, "frContent").getView(), "人行道地砖松动");
		Activity detail = next();
		assertTrue(detail instanceof ReportDetailActivity);
		// The detail screen gets the whole thread model through IntentHelper, and its title
		// matches the clicked row.
		assertEquals("人行道地砖松动", IntentHelper.getExtra(detail.getIntent(), QuestionThreadModel.class).getTitle());
	}

	@Test
	public void aPageShowsItsCachedServicesWhenThePlatformFails() throws Exception {
		MainActivity main = startShell();
		// Tab 2 is visited before the server stops, so tab 0 is opened again with no server. It
		// still shows its services and hides no_more_data_panel.
		click(((ViewGroup) view(main, "llContent")).getChildAt(2));
		server.stop();

		click(((ViewGroup) view(main, "llContent")).getChildAt(0));

		View page = in(main, "frContent").getView();
		assertTrue(texts(page).containsAll(Arrays.asList("热门服务", "公交查询")));
		assertEquals(View.GONE, page.findViewById(ResUtil.getResofR(main).getId("no_more_data_panel")).getVisibility());
	}
}
