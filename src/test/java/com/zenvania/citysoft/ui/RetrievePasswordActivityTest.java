/*
 * Tests the forgot-password screen opened from the login screen. Input checks run first, then the
 * server must match the name with its mail. On a match the screen closes after sending the mail in
 * the RETRIEVE_PASSWORD request.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest extends CitysoftTestBase {

	@Test
	public void checksThenTheServerMatchesNameAndMail() throws Exception {
		click(tab(startApp(), "home"), R.id.btn_right);
		click(next(), R.id.tv_forget_pwd);
		Activity retrieve = next();
		// Each row holds a name, a mail and the toast expected. The last row passes the local
		// checks, but the server refuses a mail that is not the user's.
		String[][] cases = { { "", "zhangsan@example.com", "登录名不能为空" },
				{ "abcdefghijk", "zhangsan@example.com", "登录名超过十位" },
				{ "zhang.san", "zhangsan@example.com", "您输入的登录名包含非法字符" },
				{ "zhangsan", "zhangsan", "请输入正确的邮箱名" },
				{ "zhangsan", "lisi@example.com", "找回密码失败" } };
		for (String[] c : cases) {
			type(retrieve, R.id.et_login_name, c[0]);
			type(retrieve, R.id.et_email, c[1]);
			click(retrieve, R.id.btn_retrieve_password);
			assertEquals(c[2], toast());
		}
		assertFalse(retrieve.isFinishing());

		// Only the mail is retyped; the name zhangsan is kept from the last row.
		type(retrieve, R.id.et_email, "zhangsan@example.com");
		click(retrieve, R.id.btn_retrieve_password);

		assertEquals("请查收邮件", toast());
		assertTrue(retrieve.isFinishing());
		assertEquals("zhangsan@example.com", server.lastRequest.get("RETRIEVE_PASSWORD").getString("mail"));
	}
}
