/*
 * Drives the home tab's three case lists against the case server: today's list, the paged
 * all-cases list and the closed list, first logged out and then logged in. Each step checks what a
 * list shows and the last request the server recorded for it. Case statuses are changed on the
 * server before a pull, so the lists can only match if they were fetched again.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;
import com.zenvania.citysoft.bean.MicrocosmicInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends CaseTestBase {

	@Test
	public void threePagesPageAndRefreshLoggedOutThenLoggedInAndTapOpensDetail() throws Exception {
		// The logged-out list requests must carry this device id as machineCode.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		MainActivity main = startApp();
		Activity home = tab(main, "home");

		// 今日: today's cases, logged out with the device code
		assertEquals(Arrays.asList("共享单车乱停", "违章搭建", "广告牌松动"), titles(home, R.id.lv_item_today));
		JSONObject req = server.lastRequest.get("GET_ALL_WEIGUAN_LOGOUT");
		assertEquals("002", req.getString("caseType"));
		assertEquals("860000000000001", req.getString("machineCode"));

		// 全部: a first page of ten with the load-more row, then the rest
		click(home, R.id.btn2);
		ListView all = (ListView) home.findViewById(R.id.lv_weiguan_2);
		assertEquals(10, titles(home, R.id.lv_weiguan_2).size());
		// The adapter's last item is the load-more row; clicking its view asks for page index 1
		// and grows the list from ten titles to twelve.
		all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all).performClick();
		StartApp.settle();
		assertEquals(12, titles(home, R.id.lv_weiguan_2).size());
		assertEquals("1", server.lastRequest.get("GET_ALL_WEIGUAN_LOGOUT").getString("pageIndex"));

		// 已解决: closed cases only; a pull on the list loads it again
		click(home, R.id.btn3);
		assertEquals(Arrays.asList("共享单车乱停", "噪音扰民", "绿化带被毁", "小区门口占道经营"), titles(home, R.id.lv_weiguan_3));
		// Closing case 1 (和平路路灯不亮) on the server first makes the refreshed list differ from the
		// one shown, so the check proves the pull fetched again.
		server.caseById("1").put("caseStatus", "002");
		pull(home, (ListView) home.findViewById(R.id.lv_weiguan_3));
		assertEquals("刷新完成", toast());
		assertTrue(titles(home, R.id.lv_weiguan_3).contains("和平路路灯不亮"));

		// logging in reloads the page through the logged-in list
		click(home, R.id.btn_right);
		Activity login = next();
		type(login, R.id.et_login_name, "zhangsan");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.btn_login);
		req = server.lastRequest.get("GET_ALL_WEIGUAN_LOGIN");
		assertEquals("003", req.getString("caseType"));
		// The logged-in request drops machineCode, so the device id goes out only while logged
		// out.
		assertFalse(req.has("machineCode"));

		Activity detail = open(home, R.id.lv_weiguan_3, "共享单车乱停");
		assertTrue(detail instanceof MicrocosmicDetailActivity);
		assertEquals("共享单车乱停", ((MicrocosmicInfo) detail.getIntent().getSerializableExtra("microcosmicInfo")).getCaseTitle());

		// with no closed case the page comes up empty, and a pull after one is closed shows it
		for (JSONObject c : server.cases) {
			c.put("caseStatus", "001");
		}
		click(home, R.id.btn2);
		click(home, R.id.btn3);
		assertTrue(titles(home, R.id.lv_weiguan_3).isEmpty());
		server.caseById("1").put("caseStatus", "002");
		pull(home, (ListView) home.findViewById(R.id.lv_weiguan_3));
		assertEquals(Arrays.asList("和平路路灯不亮"), titles(home, R.id.lv_weiguan_3));
	}
}
