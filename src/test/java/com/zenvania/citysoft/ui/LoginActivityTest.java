/*
 * Covers login from the home tab's button: a successful login, the input checks and a wrong
 * password, and auto-login at a later start. Each test compares the server's issued tickets,
 * recorded calls and user records with the static state the app keeps in GloableParams and
 * PushMessageReceiver.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.push.PushMessageReceiver;
import com.zenvania.citysoft.util.net.DatagramFactory;
import com.zenvania.citysoft.util.net.GloableParams;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends CitysoftTestBase {

	@Test
	public void loginGetsTicketAndInfoRegistersPushAndShowsNameOnHome() throws Exception {
		MainActivity main = login("zhangsan", "123456");

		// The server maps each ticket it issued to a user name, which ties the app's stored ticket
		// to zhangsan.
		assertEquals("zhangsan", server.tickets.get(GloableParams.ACCESSTICKET));
		assertEquals(PushMessageReceiver.PUSH_ID, server.user("zhangsan").getString("clientID"));
		assertTrue(PushMessageReceiver.PUSH_ID.length() > 0);
		assertEquals("张三", ((MyLocation) RuntimeEnvironment.getApplication()).getUser_2().getName());
		assertEquals("zhangsan", text(tab(main, "home"), R.id.tv_rigth));
		// without auto-login the password is not kept
		assertEquals("", main.getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("login_password", "x"));
	}

	@Test
	public void inputChecksAndWrongPassword() throws Exception {
		click(tab(startApp(), "home"), R.id.btn_right);
		Activity login = next();
		// Each row holds a name, a password and the expected toast; the first four fail local
		// checks, so only the wrong password reaches the server, hence exactly one
		// GET_ACCESSTICKET call afterwards.
		String[][] cases = { { "", "123456", "登录名不能为空" }, { "abcdefghijk", "123456", "登录名超过十位" },
				{ "zhang-san", "123456", "您输入的登录名包含非法字符" }, { "zhangsan", "", "密码不能为空" },
				{ "zhangsan", "654321", "用户名或密码错误" } };
		for (String[] c : cases) {
			type(login, R.id.et_login_name, c[0]);
			type(login, R.id.et_pwd, c[1]);
			click(login, R.id.btn_login);
			assertEquals(c[2], toast());
		}
		assertEquals(1, Collections.frequency(server.calls, "GET_ACCESSTICKET"));
		assertEquals("", GloableParams.ACCESSTICKET);
		// A failed login leaves no ticket issued on the server and none stored in the app.
		assertTrue(server.tickets.isEmpty());
	}

	@Test
	public void autoLoginTickedLogsInAgainAtNextStart() throws Exception {
		click(tab(startApp(), "home"), R.id.btn_right);
		Activity login = next();
		type(login, R.id.et_login_name, "lisi");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.ll_auto_login);
		click(login, R.id.btn_login);
		next();
		String first = GloableParams.ACCESSTICKET;

		// A new process: the ticket is gone, the prefs stay.
		GloableParams.ACCESSTICKET = "";
		// Both copies of the ticket are cleared, the static field and the one DatagramFactory
		// holds, as startServer does.
		DatagramFactory.getInstance().setAccessTicket("");
		MainActivity main = startApp();

		// A new ticket shows that startApp logged in again from the saved preferences rather than
		// keeping the old one.
		assertNotEquals(first, GloableParams.ACCESSTICKET);
		assertEquals("lisi", server.tickets.get(GloableParams.ACCESSTICKET));
		// The passwd sent at auto-login is this fixed 40-character value, not the typed 123456.
		assertEquals("7c823c1ddd340d38026b9262b73043c4591dd1b0", server.lastRequest.get("GET_ACCESSTICKET").getString("passwd"));
		assertEquals("lisi", text(tab(main, "home"), R.id.tv_rigth));
	}
}
