/*
 * Pushes AboutFragment and MyOrderControl onto the shell by hand and checks each one. The about
 * page lists its title, the version and a service number, and tapping the number starts
 * ACTION_CALL with a tel: Uri. The orders page's back button pops only that page.
 */
package com.zalneno.smw.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.order.MyOrderControl;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest extends ShellTestBase {

	@Test
	public void aboutShowsTheVersionAndCallsTheServicePhoneAndOrdersGoBack() throws Exception {
		MainActivity main = startShell();
		View about = push(main, new AboutFragment(), "AboutFragment");
		assertTrue(texts(about).containsAll(Arrays.asList("关于我们", "1.0", "0512-12345")));

		clickText(about, "0512-12345");
		// The call is read from the application shadow's queue of started activities, so no dialer
		// has to exist.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0512-12345", call.getDataString());

		View orders = push(main, new MyOrderControl(), "MyOrderControl");
		assertTrue(texts(orders).contains("我的订单"));
		click(orders.findViewById(ResUtil.getResofR(main).getId("btn_back")));
		// Back removes only the orders page, leaving one entry on the back stack.
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
	}
}
