/*
 * Shows the card number bound to account ca1 and unbinds it after the confirm dialog. It checks
 * the server side (cardNum gone, level back to 01), the local card number (now empty) and that the
 * screen finishes.
 */
package com.zalneno.smw.map.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.util.AppStateUtil;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class CitycardAuthActivityTest extends MapTestBase {

	@Test
	public void theBoundCardIsShownAndUnboundAfterConfirming() throws Exception {
		startShell();
		login("ca1", "320582199001011234");
		// Built with no intent, so the card number shown is the one held for the logged-in
		// account.
		CitycardAuthActivity auth = Robolectric.buildActivity(CitycardAuthActivity.class).setup().get();
		assertEquals("3205820001", ((TextView) auth.findViewById(R.id.tv_cardno)).getText());

		click(auth.findViewById(R.id.btn_unbind));
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.btn_ok));

		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		// Server state and the local AppStateUtil value are both checked, since each is expected
		// to be cleared by the unbind.
		assertFalse(server.users.get("ca1").has("cardNum"));
		assertEquals("01", server.users.get("ca1").getString("level"));
		assertEquals("", AppStateUtil.getCardNo());
		assertTrue(auth.isFinishing());
	}
}
