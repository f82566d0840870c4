/*
 * Checks that exactly one receiver answers the WeChat refresh action, that it is WXPayReceiver,
 * and that calling it does not throw.
 */
package com.zalneno.smw.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.zalneno.smw.ShellTestBase;

@RunWith(RobolectricTestRunner.class)
public class WXPayReceiverTest extends ShellTestBase {

	@Test
	public void weChatsRefreshBroadcastReachesTheDeclaredReceiver() throws Exception {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
		assertEquals(1, receivers.size());
		// onReceive is called directly on the receiver. Nothing is asserted about its effect, so
		// only an exception would fail the test.
		receivers.get(0).onReceive(RuntimeEnvironment.getApplication(), refresh);
		assertEquals(WXPayReceiver.class, receivers.get(0).getClass());
	}
}
