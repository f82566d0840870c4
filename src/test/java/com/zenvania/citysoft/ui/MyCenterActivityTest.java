/*
 * Checks that the my-center inspect row appears only for the inspector account, and that it shows
 * the open task count. Zhangsan is logged in first, then logged out from my center. The inspector
 * logs in through the login screen, and the my-center tab of the new main screen is opened again.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest extends CitysoftTestBase {

	@Test
	public void inspectRowOnlyForAnInspectorWithTheOpenTaskCountOnItAndOnTheTab() throws Exception {
		Activity center = tab(login("zhangsan", "123456"), "my_center");
		assertEquals(View.GONE, center.findViewById(R.id.rl_my_inspect).getVisibility());
		click(center, R.id.btn_loginout);
		click(center, R.id.btn_loginout);
		Activity login = next();
		type(login, R.id.et_login_name, "xuncha");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.btn_login);
		MainActivity main = next();

		center = tab(main, "my_center");
		// For the inspector, the same count of 3 must appear on the inspect row and on the badge
		// of tab index 2.
		assertEquals(View.VISIBLE, center.findViewById(R.id.rl_my_inspect).getVisibility());
		assertEquals("3", text(center, R.id.btn_inspect_size));
		View tabBadge = main.getTabWidget().getChildAt(2).findViewById(R.id.bt_message_size);
		assertEquals(View.VISIBLE, tabBadge.getVisibility());
		assertEquals("3", ((TextView) tabBadge).getText().toString());
	}
}
