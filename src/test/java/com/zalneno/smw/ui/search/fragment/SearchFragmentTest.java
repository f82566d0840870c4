/*
 * Checks service search in the main shell's search fragment. A keyword tapped from the list, or a
 * word typed and submitted with the search icon, shows the matching services. The keyword is
 * saved, newest first, in the history_json preference. A more-results fragment built from
 * ServiceInfo objects directly is also checked, and opening a service there depends on its access
 * level.
 */
package com.zalneno.smw.ui.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.google.gson.Gson;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.main.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends ShellTestBase {

	@Test
	public void aKeywordOrATypedWordFindsServicesKeptInHistoryAndMoreResultsOpenByAccess() throws Exception {
		MainActivity main = startShell();
		click(view(main, "start_search_panel"));
		View search = main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId(
				"fragment_container")).getView();

		clickItem(search, "公交");
		assertTrue(texts(search).containsAll(Arrays.asList("服务", "公交查询", "实时公交到站")));
		// History is stored as a JSON array of keywords.
		assertEquals("[\"公交\"]", SpUtils.getStringToSp(RuntimeEnvironment.getApplication(), "history_json"));
		clickText(search, "公交查询");
		assertTrue(nextActivity() instanceof WebViewActivity);

		((EditText) search.findViewById(ResUtil.getResofR(main).getId("et_search_input"))).setText(" 社保 ");
		click(search.findViewById(ResUtil.getResofR(main).getId("iv_search")));
		assertTrue(texts(search).containsAll(Arrays.asList("社保查询", "社保缴纳与待遇")));
		assertEquals("[\"社保\",\"公交\"]", SpUtils.getStringToSp(RuntimeEnvironment.getApplication(), "history_json"));

		// Gson accepts the unquoted names and single-quoted strings here. The two services differ
		// in accessAuthority, 1 and 2.
		ServiceInfo[] found = new Gson().fromJson("[{serviceId:'s01',serviceName:'公交查询',accessAuthority:'1',serviceUrl:'/s01'},"
				+ "{serviceId:'s02',serviceName:'违章查询',accessAuthority:'2',serviceUrl:'/s02'}]", ServiceInfo[].class);
		View more = push(main, new MoreSearchFragment(Arrays.asList(found), "更多服务", "查询", 0), "MoreSearchFragment");
		assertTrue(texts(more).containsAll(Arrays.asList("更多服务", "搜索关键字：查询", "公交查询", "违章查询")));
		clickItem(more, "违章查询");
		// With nobody logged in, the service with accessAuthority 2 starts LoginActivity.
		assertTrue(nextActivity() instanceof LoginActivity);
	}
}
