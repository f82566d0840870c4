/*
 * Drives the change-password screen, reached from the my_center tab after logging in as zhangsan.
 * A valid change must toast success, finish the screen and leave the server holding the SHA-1 of
 * the new password. Each invalid input must toast its own message and leave the stored hash as it
 * was.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.util.SHA1Util;

@RunWith(RobolectricTestRunner.class)
public class UpdataPasswordActivityTest extends CitysoftTestBase {

	private Activity open() throws Exception {
		click(tab(login("zhangsan", "123456"), "my_center"), R.id.rl_updata_pwd);
		return next();
	}

	private void fill(Activity a, String old, String pwd, String again) {
		type(a, R.id.et_old_pwd, old);
		type(a, R.id.et_new_pwd, pwd);
		type(a, R.id.et_affirm_pwd, again);
	}

	@Test
	public void changedPasswordIsStoredAndSaved() throws Exception {
		Activity a = open();
		fill(a, "123456", "newpass1", "newpass1");
		click(a, R.id.btn_updata_password);

		assertEquals("修改成功", toast());
		assertTrue(a.isFinishing());
		assertEquals(SHA1Util.encodeSHA1("newpass1"), server.user("zhangsan").getString("passwd"));
		// the login was without auto-login, so no password is kept
		assertEquals("", a.getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("login_password", "x"));
	}

	@Test
	public void inputChecksAndWrongOldPassword() throws Exception {
		Activity a = open();
		// Each row is old, new, confirm and the expected toast. The rows trip one check at a time:
		// a trailing space in "newpass1 ", and the 4-character "new1" against the 6-20 range. The
		// last row passes every input check and is refused only because the old password does not
		// match.
		String[][] cases = { { "", "newpass1", "newpass1", "旧密码不能为空" }, { "123456", "", "newpass1", "新密码不能为空" },
				{ "123456", "newpass1 ", "newpass1", "密码不能含有空格" }, { "123456", "new1", "new1", "密码只能在6-20个字符之间" },
				{ "123456", "newpass1", "", "确认密码不能为空" }, { "123456", "newpass1", "newpass2", "两次密码输入不一致" },
				{ "654321", "newpass1", "newpass1", "原密码错误" } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2]);
			click(a, R.id.btn_updata_password);
			assertEquals(c[3], toast());
		}
		// No case may close the screen or change the hash the server stores for zhangsan.
		assertFalse(a.isFinishing());
		assertEquals(SHA1Util.encodeSHA1("123456"), server.user("zhangsan").getString("passwd"));
	}
}
