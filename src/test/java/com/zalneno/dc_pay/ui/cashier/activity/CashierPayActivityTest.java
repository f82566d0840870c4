/*
 * Pays one order through the cashier screen against the PlatformServer. The test checks three
 * attempts in order: a refusal when no pay way is chosen, an unpaid answer from PayTask, and then
 * a paid one. At each step it checks the server's recorded calls and the order status. The final
 * success finishes the screen and broadcasts the amount.
 */
package com.zalneno.dc_pay.ui.cashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import platformstub.PayMethods;

import com.alipay.sdk.app.PayTask;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.plugin.webview.model.NewPayModel;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.ShellTestBase;

@RunWith(RobolectricTestRunner.class)
public class CashierPayActivityTest extends ShellTestBase {

	@Test
	public void anOrderIsPaidByAlipayOnlyWhenAPayWayIsChosenAndAlipaySaysPaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The ticket is registered on the server and saved in the app's preferences, the same two
		// steps ShellTestBase.logIn takes.
		server.tickets.put("TK-cashier", "u001");
		SpUtils.putValueToSp(app, CachConstants.CURRENT_ACCESS_TICKET, "TK-cashier");
		NewPayModel order = new NewPayModel();
		order.order_no = "20240501000001";
		order.order_title = "停车缴费 苏E12345";
		order.order_amt = "10.00";
		order.order_time = "2024-05-01 10:20:00";
		order.pay_token = "PT-20240501000001";
		CashierPayActivity cashier = Robolectric.buildActivity(CashierPayActivity.class,
				new Intent(app, CashierPayActivity.class).putExtra("model", order).putExtra("amt", "10.00")).setup().get();
		View root = cashier.getWindow().getDecorView();
		// texts collects only visible, non-empty TextViews, so each of these labels must actually
		// be shown.
		assertTrue(texts(root).containsAll(Arrays.asList("在线支付", "订单号：20240501000001", "停车缴费 苏E12345", "10.00", "支付宝", "微信")));

		click(view(cashier, "tv_to_pay"));
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// With no pay way chosen the screen stops at a toast and never calls thirdpayCharge.
		assertFalse(server.calls.contains("thirdpayCharge"));

		// Alipay answers unpaid unless the test says otherwise.
		clickText(root, "支付宝");
		click(view(cashier, "tv_to_pay"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Choosing the 支付宝 row makes the charge request carry bank_no "2".
		assertEquals("2", server.lastRequest.get("thirdpayCharge").getString("bank_no"));
		PayMethods pay = server.group(PayMethods.class);
		// After the unpaid answer the server still holds the order as unpaid.
		assertEquals("unpaid", pay.find("order_no", "20240501000001").getString("status"));

		// answerNext("9000") makes the next PayTask call report payment, and the same screen pays
		// again without being reopened.
		PayTask.answerNext("9000");
		click(view(cashier, "tv_to_pay"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("paid", pay.find("order_no", "20240501000001").getString("status"));
		assertTrue(cashier.isFinishing());
		// The last broadcast is the completion notice, with action smw, the amount and loadtype 3.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent done = sent.get(sent.size() - 1);
		assertEquals("smw", done.getAction());
		assertEquals("10.00", done.getStringExtra("amt"));
		assertEquals(3, done.getIntExtra("loadtype", 0));
	}
}
