/*
 * Drives self-registration on a LoginActivity built by Robolectric. The top-right button opens the
 * registration page, and a phone number the test platform already knows is refused there. A new
 * number moves on to CaptchaFragment, where the code is requested and entered and the two password
 * fields must match. The closing checks read the platform's ticket and user maps and the local
 * account database.
 */
package com.zalneno.smw.template.T1000.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.template.T1000.AccountTestBase;
import com.zalneno.smw.template.T1000.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptchaFragmentTest extends AccountTestBase {

	@Test
	public void aPhoneRegistersBySmsCodeAndIsLoggedIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		click(pushed(login).getView(), "btn_topright");
		View regist = pushed(login).getView();
		type(regist, "etPhoneNum", "13800138000");
		click(regist, "btnNext");
		assertEquals("该手机号已注册，请直接登录", toast());
		type(regist, "etPhoneNum", "13600136000");
		click(regist, "btnNext");
		assertTrue(pushed(login) instanceof CaptchaFragment);

		// The captcha page has replaced the registration page, so its view is read afresh from the
		// pushed fragment.
		View v = pushed(login).getView();
		// ten codes sent on an earlier day leave today's count at nothing: this send counts as today's first
		SpUtils.putValueToSp(login, "login_verify_send_time_04", "2018-01-01");
		SpUtils.putValueToSp(login, "login_verify_send_count_04", 10);
		click(v, "btnGetCaptcha");
		assertEquals("验证码已发送，请注意查收", toast());
		// Sending stamps today's date and restarts the counter, so the stored count is 1 and not
		// 11.
		assertEquals(DateUtil.getCurrentDateStr(), SpUtils.getStringToSp(login, "login_verify_send_time_04"));
		assertEquals(1, SpUtils.getIntToSp(login, "login_verify_send_count_04", 0));
		// smsCode supplies the code the platform issued for this number, so no code is written
		// into the test.
		type(v, "etCaptcha", smsCode("13600136000"));
		type(v, "etPassword", "abc123");
		type(v, "etPassword1", "abc124");
		click(v, "btnNext");
		assertEquals("两次密码输入不一致", toast());
		type(v, "etPassword1", "abc123");
		click(v, "btnNext");

		assertTrue(login.isFinishing());
		// Ticket values are user ids. Taking the first one assumes this registration's ticket is
		// the only entry.
		String userId = server.tickets.values().iterator().next();
		JSONObject user = server.users.get(userId);
		assertEquals("13600136000", user.getString("mobile"));
		// The platform stores the SHA1 digest of the password bytes, not the password itself.
		assertEquals(SHA1.getDigestOfString("abc123".getBytes()), user.getString("password"));
		assertEquals(userId, AccountsDbAdapter.getInstance(login).getActiveAccount().getmUserid());
	}
}
