/*
 * Walks the points mall inside the main shell. A logged-in user sees the balance and coupons and
 * signs in once for points. The user then moves from the sign-in strip to the points detail and to
 * the exchanged coupons, switching their filter tabs. The second test signs in while logged out
 * and checks that the failure leaves the balance at zero. Each screen is read as the fragment on
 * top of fragment_container.
 */
package com.zalneno.smw.ui.integral.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import platformstub.PointMethods;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class IntegralControlTest extends ShellTestBase {

	private static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("fragment_container"));
	}

	@Test
	public void theMallShowsPointsAndCouponsAndTheDailySignInPaysOnce() throws Exception {
		logIn("u001");
		MainActivity main = startShell();
		View mall = push(main, new IntegralControl(), "IntegralControl");
		assertTrue(texts(mall).containsAll(Arrays.asList("积分商城", "可用积分：30", "签到领积分", "公交乘车券", "水费抵用券")));
		assertTrue(!texts(mall).contains("图书借阅券"));

		// One sign-in raises the balance from 30 to 35, which is the +5 the detail lists later,
		// and switches the button to its signed text.
		clickText(mall, "签到领积分");
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(mall).containsAll(Arrays.asList("可用积分：35", "已签到")));
		// The server's account for u001 then holds three signed days.
		assertEquals(3, server.group(PointMethods.class).account("u001").signedDays.size());

		// Clicking the button in its signed state opens SignInFragement, which shows the balance
		// 35.
		clickText(mall, "已签到");
		View signIn = top(main).getView();
		assertTrue(top(main) instanceof SignInFragement);
		assertTrue(texts(signIn).containsAll(Arrays.asList("签到", "35", "已签到")));
		// The strip: today and the two days before signed (blue), the rest not (gray).
		ResUtil res = ResUtil.getResofR(main);
		// The colour is resolved from the resource named smw_blue and compared with each day
		// cell's ColorDrawable.
		int blue = main.getResources().getColor(res.getColor("smw_blue"));
		assertEquals(blue, ((ColorDrawable) signIn.findViewById(res.getId("day_2")).getBackground()).getColor());
		assertTrue(blue != ((ColorDrawable) signIn.findViewById(res.getId("day_3")).getBackground()).getColor());

		// Clicking the balance opens the points detail.
		clickText(signIn, "35");
		View detail = top(main).getView();
		assertTrue(texts(detail).containsAll(Arrays.asList("积分明细", "35", "每日签到", "+5")));
		// The second filter shows the other record and hides the sign-in entry.
		clickText(detail, "不可用");
		assertTrue(texts(detail).contains("参与问卷调查"));
		assertTrue(!texts(detail).contains("每日签到"));

		View coupons = push(main, new MyExchangeFragement(), "MyExchangeFragement");
		assertTrue(texts(coupons).containsAll(Arrays.asList("我的兑换", "公交乘车券", "抵2元")));
		// Switching tabs swaps the listed coupons: the bus coupon leaves and the water one shows.
		// The expired tab holds the coupon that the mall did not list.
		clickText(coupons, "不可用");
		assertTrue(texts(coupons).contains("水费抵用券") && !texts(coupons).contains("公交乘车券"));
		clickText(coupons, "已过期");
		assertTrue(texts(coupons).contains("图书借阅券"));
	}

	@Test
	public void signingInLoggedOutFailsWithAToast() throws Exception {
		MainActivity main = startShell();
		View mall = push(main, new IntegralControl(), "IntegralControl");

		// The button is clicked through the fragment's field while no user is logged in.
		click(((IntegralControl) top(main)).signButton);

		assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
		assertEquals("可用积分：0", ((android.widget.TextView) mall.findViewById(ResUtil.getResofR(main).getId("nowIntegral")))
				.getText().toString());
	}
}
