/*
 * Checks the main shell. Its bottom tabs take their titles from the platform's channels, or from
 * defaults when the server is stopped, and each tab shows its own fragment and requests its
 * service list. It also checks that the first-run mask shows once and that two back presses send
 * the task to the back. The page shown is read as the fragment in frContent.
 */
package com.zalneno.smw.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.ui.main.fragment.Tab01Fragment;
import com.zalneno.smw.ui.main.fragment.Tab05Fragment;
import com.zalneno.smw.ui.main.tab.TabView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShellTestBase {

	private static List<String> tabTitles(MainActivity main) {
		ViewGroup bar = (ViewGroup) view(main, "llContent");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Each child of llContent carries its TabView as a tag, and the title is read through
			// that tag rather than from the child view.
			titles.add(((TabView) bar.getChildAt(i).getTag()).titleView.getText().toString());
		}
		return titles;
	}

	private static Fragment page(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("frContent"));
	}

	@Test
	public void startShowsThePlatformsChannelTabsAndTheFirstTabsServices() throws Exception {
		MainActivity main = startShell();

		// The fifth title is the logged-out label, since nobody has logged in.
		assertEquals(Arrays.asList("城市声音", "政务服务", "便民生活", "城市问题", "未登录"), tabTitles(main));
		assertTrue(page(main) instanceof Tab01Fragment);
		assertTrue(texts(page(main).getView()).containsAll(Arrays.asList("热门服务", "公交查询", "市民热线")));
		// The first tab asks for services with terraceOrganId 1.
		assertEquals("1", server.lastRequest.get("getServiceList").getString("terraceOrganId"));
	}

	@Test
	public void withoutThePlatformTheStartUsesTheDefaultChannels() throws Exception {
		server.stop();
		MainActivity main = startShell();

		assertEquals(Arrays.asList("城市声音", "政府办事", "生活服务", "账单支付", "未登录"), tabTitles(main));
		assertTrue(page(main) instanceof Tab01Fragment);
	}

	@Test
	public void aTabClickShowsThatTabsPageAndServices() throws Exception {
		MainActivity main = startShell();

		// Child 4 is the fifth tab. It becomes current index 4 and requests terraceOrganId 5, one
		// more than its index, just as tab 0 asked for 1.
		click(((ViewGroup) view(main, "llContent")).getChildAt(4));

		assertTrue(page(main) instanceof Tab05Fragment);
		assertEquals(4, main.getCurrIndex());
		assertEquals("5", server.lastRequest.get("getServiceList").getString("terraceOrganId"));
		assertTrue(texts(page(main).getView()).containsAll(Arrays.asList("我的服务", "我的订单", "意见反馈")));
	}

	@Test
	public void theMaskLayerShowsOnTheFirstRunOnly() throws Exception {
		MainActivity main = startShell();
		DialogFragment mask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MaskLayerDialog");
		assertNotNull(mask);
		// Clicking the mask's view removes the dialog fragment.
		click(mask.getView());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("MaskLayerDialog"));

		// A second shell in the same test gets no mask, so the first showing is remembered beyond
		// that activity.
		MainActivity again = startShell();
		assertNull(again.getSupportFragmentManager().findFragmentByTag("MaskLayerDialog"));
	}

	@Test
	public void doubleBackMovesTheTaskToTheBack() throws Exception {
		MainActivity main = startShell();

		// The first back press only shows a toast, and the task stays in front.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());

		// A second press moves the task to the back.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}
}
