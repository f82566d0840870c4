/*
 * Covers binding a phone to a WeChat or Alipay sign-in that has no account yet. Each sign-in
 * pushes the bind screen, which sends an SMS code and logs in on the right code. The new user then
 * holds the phone and a key for the third-party id. The Alipay case also leaves while a code reply
 * is pending, keeps the bind screen across a recreation, and hits a stored daily send limit that
 * disables the button. Coming back to the app frees the button.
 */
package com.zalneno.smw.template.T1000.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.alipay.sdk.app.AuthTask;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.template.T1000.AccountTestBase;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumCaptchaFragmentTest extends AccountTestBase {

	@Test
	public void anUnboundWeChatLoginBindsAPhoneBySmsCode() throws Exception {
		// WeChat's package name is installed in the shadow package manager before the login screen
		// is built.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		View v = pushed(login).getView();

		// the sign-in stand-ins answer cancelled: nothing happens
		click(v, "iv_weixin");
		// Both cancelled sign-ins leave the login fragment in place, and no WeChat login call
		// reaches the server.
		click(v, "ivAliPay");
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertTrue(pushed(login) instanceof LoginFragment);
		assertFalse(server.calls.contains("vertifyWeiXinLogin"));

		Map<String, String> wx = new HashMap<String, String>();
		wx.put("openid", "wx-openid-new");
		wx.put("accessToken", "wx-token");
		wx.put("access_token", "wx-token");
		// The next WeChat sign-in is answered with this openid and the token under both
		// accessToken and access_token.
		UMShareAPI.answerNextSignIn(SHARE_MEDIA.WEIXIN, wx);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(v, "iv_weixin");
		assertTrue(pushed(login) instanceof BindPhoneNumCaptchaFragment);

		View bind = pushed(login).getView();
		type(bind, "etPhoneNum", "13700137000");
		click(bind, "btnGetCaptcha");
		assertEquals("验证码已发送，请注意查收", toast());
		type(bind, "etCaptcha", smsCode("13700137000"));
		click(bind, "btnNext");
		StartApp.settle();

		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		// The new user is looked up through the first ticket value the server holds.
		JSONObject user = server.users.get(server.tickets.values().iterator().next());
		assertEquals("13700137000", user.getString("mobile"));
		// The third map's key is 03, a colon and the WeChat openid. The Alipay test expects 04 as
		// the start instead.
		assertTrue(user.getJSONObject("third").has("03:wx-openid-new"));
	}

	@Test
	public void anUnboundAlipayLoginBindsAPhoneAcrossARecreationAndCountsItsOwnSends() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		LoginActivity login = controller.get();
		AuthTask.answerNextAuth("ali-code-new");
		click(pushed(login).getView(), "ivAliPay");
		View bind = pushed(login).getView();

		// leaving before the code's reply comes
		type(bind, "etPhoneNum", "13700137001");
		// performClick is called directly instead of the click helper, and btn_back follows while
		// the code request is outstanding.
		find(bind, "btnGetCaptcha").performClick();
		click(bind, "btn_back");
		assertTrue(pushed(login) instanceof LoginFragment);

		AuthTask.answerNextAuth("ali-code-new");
		click(pushed(login).getView(), "ivAliPay");
		// After recreate and settling, fragment_container again holds the bind fragment, so the
		// pushed screen outlives the recreation.
		login = controller.recreate().get();
		StartApp.settle();
		assertTrue(pushed(login) instanceof BindPhoneNumCaptchaFragment);
		bind = pushed(login).getView();

		// this login type's own sends today reach the limit
		SpUtils.putValueToSp(login, "login_verify_send_time_02", DateUtil.getCurrentDateStr());
		SpUtils.putValueToSp(login, "login_verify_send_count_02", 10);
		type(bind, "etPhoneNum", "13700137001");
		click(bind, "btnGetCaptcha");
		assertTrue(ShadowToast.showedToast("您已超出尝试次数，请明天再试"));
		assertFalse(find(bind, "btnGetCaptcha").isEnabled());

		// leaving the app and coming back frees the button
		controller.pause().stop().restart().resume();
		// The same bind view is checked after pause, stop, restart and resume, and its button is
		// enabled again.
		assertTrue(find(bind, "btnGetCaptcha").isEnabled());

		// The limit blocked the second send, so smsCode still gives the code from the send made
		// before leaving, and it logs in.
		type(bind, "etCaptcha", smsCode("13700137001"));
		click(bind, "btnNext");
		StartApp.settle();
		assertEquals("登录成功", toast());
		JSONObject user = server.users.get(server.tickets.values().iterator().next());
		assertEquals("13700137001", user.getString("mobile"));
		// The third map's first key starts with 04, where the WeChat sign-in gave 03.
		assertTrue(user.getJSONObject("third").keys().next().startsWith("04:"));
	}
}
