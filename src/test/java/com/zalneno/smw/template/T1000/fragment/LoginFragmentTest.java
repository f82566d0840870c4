/*
 * Tests LoginFragment inside LoginActivity, covering password login, SMS-code login and the
 * agreement link. openLogin reaches the fragment the way a user does, by choosing a service on the
 * shell's tab index 1 that requires a login. Each login test types into named views, taps, and
 * reads the toast after every step. It then checks that the activity is finishing and that the
 * platform holds a ticket for the expected user id.
 */
package com.zalneno.smw.template.T1000.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.template.T1000.AccountTestBase;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends AccountTestBase {

	/** A service that needs a login opens the login screen. */
	private LoginActivity openLogin() throws Exception {
		MainActivity main = startShell();
		tab(main, 1);
		clickText(main.getSupportFragmentManager().findFragmentById(
				com.zalneno.dfh_sdk.utils.ResUtil.getResofR(main).getId("frContent")).getView(), "违章查询");
		// next returns the activity the shell started. It must be the login screen with
		// LoginFragment on top.
		Activity login = next();
		assertTrue(pushed((LoginActivity) login) instanceof LoginFragment);
		return (LoginActivity) login;
	}

	@Test
	public void aPasswordLoginIsCheckedByThePlatform() throws Exception {
		LoginActivity login = openLogin();
		View v = pushed(login).getView();

		// The checks run in order: an empty password is refused first, then a wrong password, then
		// the right one succeeds.
		type(v, "et_username", "zhangsan");
		click(v, "btn_login");
		assertEquals("请输入密码", toast());
		type(v, "et_password", "654321");
		click(v, "btn_login");
		assertEquals("手机号或密码不正确，请重新输入", toast());

		type(v, "et_password", "123456");
		click(v, "btn_login");
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		assertTrue(server.tickets.containsValue("u001"));
		assertEquals("u001", AccountsDbAdapter.getInstance(login).getActiveAccount().getmUserid());
	}

	@Test
	public void anSmsLoginTakesTheCodeThePlatformSent() throws Exception {
		LoginActivity login = openLogin();
		View v = pushed(login).getView();
		// tvChange switches the fragment into code mode, which relabels the login button and turns
		// et_password into the code field.
		click(v, "tvChange");
		assertEquals("验证并登录", ((android.widget.Button) find(v, "btn_login")).getText().toString());

		// A ten-digit number fails the phone check, so no code is requested; the eleven-digit
		// retry is sent.
		type(v, "et_username", "1390013900");
		click(v, "btnGetCaptcha");
		assertEquals("手机号码输入有误哦", toast());
		type(v, "et_username", "13900139000");
		click(v, "btnGetCaptcha");
		assertEquals("验证码已发送，请注意查收", toast());
		// Chooses a code sure to be wrong: "000000" unless that happens to be the issued code, in
		// which case "111111".
		type(v, "et_password", "000000".equals(smsCode("13900139000")) ? "111111" : "000000");
		click(v, "btn_login");
		assertEquals("验证码不正确哦", toast());

		type(v, "et_password", smsCode("13900139000"));
		click(v, "btn_login");
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		// Signing in by code logs in u002, the account the platform holds for this number.
		assertTrue(server.tickets.containsValue("u002"));
	}

	@Test
	public void theLinkShowsTheUserAgreementAlsoAfterARecreation() throws Exception {
		// Tapping the link pushes AgreementFragment. recreate then rebuilds the activity, so the
		// asserts check that the pushed fragment and its title come back after the rebuild.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		click(pushed(controller.get()).getView(), "tvLink");
		LoginActivity login = controller.recreate().get();
		StartApp.settle();

		assertTrue(pushed(login) instanceof AgreementFragment);
		assertTrue(((TextView) find(pushed(login).getView(), "tv_toptitle")).getText().toString().endsWith("用户服务协议"));
	}
}
