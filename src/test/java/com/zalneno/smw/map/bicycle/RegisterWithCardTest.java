/*
 * Walks the citizen-card registration screen from its agreement link to success. A short phone
 * number is refused, and a card paired with the wrong name fails the card check. With the right
 * name an SMS code is sent, and a wrong code is refused before the right one is accepted. The
 * account then rises to level 02 with card and ID stored locally, and the success screen's button
 * leads on to a scan.
 */
package com.zalneno.smw.map.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.util.AppStateUtil;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class RegisterWithCardTest extends MapTestBase {

	private static void type(RegistBorrowActivity host, int id, String text) {
		((EditText) host.findViewById(id)).setText(text);
	}

	@Test
	public void aCitizenCardHolderGetsACodeAndIsVerifiedByTheCard() throws Exception {
		startShell();
		login("rc1", null);
		RegistBorrowActivity host = Robolectric.buildActivity(RegistBorrowActivity.class).setup().get();

		click(host.findViewById(R.id.tv_agreement));
		Activity agreement = next(host);
		assertEquals("租车协议", ((TextView) agreement.findViewById(R.id.tv_toptitle)).getText());
		assertEquals(AppConstants.BORROW_AGREEMENT_URL,
				shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());

		// Seven digits fail the phone check, which comes before any card lookup.
		type(host, R.id.et_phone, "1380000");
		click(host.findViewById(R.id.btn_get_vcode));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(host, R.id.et_phone, "13800000000");
		type(host, R.id.et_real_name, "李四");
		// The server pairs card 3205820001 with 张三, the name that passes below, so 李四 fails the
		// card check.
		type(host, R.id.et_card_no, "3205820001");
		click(host.findViewById(R.id.btn_get_vcode));
		assertEquals("市民卡校验失败", ShadowToast.getTextOfLatestToast());

		type(host, R.id.et_real_name, "张三");
		click(host.findViewById(R.id.btn_get_vcode));
		assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
		// The code button is disabled after a successful send.
		assertFalse(host.findViewById(R.id.btn_get_vcode).isEnabled());

		// Types a code sure to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(host, R.id.et_verify_code, "000000".equals(smsCode("13800000000")) ? "111111" : "000000");
		click(host.findViewById(R.id.btn_submit));
		assertEquals("验证码校验错误", ShadowToast.getTextOfLatestToast());

		type(host, R.id.et_verify_code, smsCode("13800000000"));
		click(host.findViewById(R.id.btn_submit));
		assertEquals("认证成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("02", server.users.get("rc1").getString("level"));
		assertEquals("3205820001", AppStateUtil.getCardNo());
		// rc1 was logged in with no second value. The stored ID number therefore comes from the
		// card verification.
		assertEquals("320582199001011234", AppStateUtil.getIdNo());
		assertTrue(host.isFinishing());
		AuthSuccessActivity done = (AuthSuccessActivity) next(host);
		click(done.findViewById(R.id.btn_submit));
		// Submit on the success screen starts a screen that in turn asks for a zxing scan, and the
		// success screen finishes.
		assertEquals("com.google.zxing.client.android.SCAN",
				shadowOf(next(done)).getNextStartedActivity().getAction());
		assertTrue(done.isFinishing());
	}
}
