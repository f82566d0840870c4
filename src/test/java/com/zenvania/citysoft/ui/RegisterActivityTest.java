/*
 * Tests registration, reached from the home screen through login. One test registers an account
 * and logs in with it. The other test feeds invalid input in turn and expects each check's toast,
 * with no REGISTER call and no account made.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.util.SHA1Util;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends CitysoftTestBase {

	/**
	 * Home's right button opens login, whose register button opens the register screen.
	 */
	private Activity openRegister() throws Exception {
		click(tab(startApp(), "home"), R.id.btn_right);
		click(next(), R.id.btn_register);
		return next();
	}

	/**
	 * et_old_pwd takes the repeated password.
	 */
	private void fill(Activity register, String name, String pwd, String again, String mail) {
		type(register, R.id.et_login_name, name);
		type(register, R.id.et_pwd, pwd);
		type(register, R.id.et_old_pwd, again);
		type(register, R.id.et_mail, mail);
	}

	@Test
	public void registerStoresTheAccountThatThenLogsIn() throws Exception {
		Activity register = openRegister();
		fill(register, "wangwu", "abc123", "abc123", "wangwu@example.com");
		click(register, R.id.btn_register);

		assertTrue(register.isFinishing());
		// The server keeps the SHA-1 of the password as computed by SHA1Util, not the typed text.
		assertEquals(SHA1Util.encodeSHA1("abc123"), server.user("wangwu").getString("passwd"));
		assertEquals("wangwu@example.com", server.user("wangwu").getString("mail"));

		MainActivity main = login("wangwu", "abc123");
		// After logging in, the home title shows the new login name.
		assertEquals("wangwu", text(tab(main, "home"), R.id.tv_rigth));
	}

	@Test
	public void inputChecksAndTakenName() throws Exception {
		Activity register = openRegister();
		// Each row holds a name, password, repeated password, mail and the toast expected. Only
		// one check fails per row. "abcdefghijk" has 11 characters, one over the limit, and
		// "abc12" has 5, one under 6. An empty mail passes. The last row is valid, but its name is
		// taken.
		String[][] cases = { { "", "abc123", "abc123", "", "登录名不能为空" },
				{ "abcdefghijk", "abc123", "abc123", "", "登录名超过十位" },
				{ "wang wu", "abc123", "abc123", "", "您输入的用登录名包含非法字符" },
				{ "wangwu", "", "abc123", "", "密码不能为空" },
				{ "wangwu", " abc123", "abc123", "", "密码不能含有空格" },
				{ "wangwu", "abc12", "abc12", "", "密码只能在6-20个字符之间" },
				{ "wangwu", "abc123", "", "", "确认密码不能为空" },
				{ "wangwu", "abc123", "abc124", "", "两次密码输入不一致" },
				{ "wangwu", "abc123", "abc123", "wangwu@", "请检查邮箱是否正确" },
				{ "zhangsan", "abc123", "abc123", "", "该登录名已被注册" } };
		for (String[] c : cases) {
			fill(register, c[0], c[1], c[2], c[3]);
			click(register, R.id.btn_register);
			assertEquals(c[4], toast());
		}
		assertFalse(register.isFinishing());
		// Even the taken-name row must not reach REGISTER, so the name is rejected without a
		// register call.
		assertFalse(server.calls.contains("REGISTER"));
		assertNull(server.user("wangwu"));
	}
}
