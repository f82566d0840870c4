/*
 * Checks the two lists my center opens, my published cases and my followed cases. Both use the
 * same list view id, and both load through GET_ALL_WEIGUAN_LOGIN with a different caseType.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest extends CaseTestBase {

	@Test
	public void myPublishedAndFollowedCasesFromMyCenter() throws Exception {
		Activity center = tab(login("zhangsan", "123456"), "my_center");

		click(center, R.id.rl_my_publish);
		Activity mine = next();
		// The published list asks with caseType "004" and the followed list with "005"; the titles
		// must arrive in the order shown.
		assertEquals("004", server.lastRequest.get("GET_ALL_WEIGUAN_LOGIN").getString("caseType"));
		assertEquals(Arrays.asList("路面坑洼草稿", "绿化带被毁", "小区门口占道经营", "和平路路灯不亮"), titles(mine, R.id.lv_my_publish));
		// A draft row opens the draft editor, while a published case opens the detail screen.
		assertTrue(open(mine, R.id.lv_my_publish, "路面坑洼草稿") instanceof PublishDraftActivity);
		assertTrue(open(mine, R.id.lv_my_publish, "绿化带被毁") instanceof MicrocosmicDetailActivity);

		click(center, R.id.rl_my_attention);
		Activity followed = next();
		assertEquals("005", server.lastRequest.get("GET_ALL_WEIGUAN_LOGIN").getString("caseType"));
		assertEquals(Arrays.asList("河道漂浮物", "人民路井盖缺失"), titles(followed, R.id.lv_my_publish));
		assertTrue(open(followed, R.id.lv_my_publish, "人民路井盖缺失") instanceof MicrocosmicDetailActivity);
	}
}
