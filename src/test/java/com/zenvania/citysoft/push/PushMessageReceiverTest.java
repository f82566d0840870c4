/*
 * Checks that the push channel id saved at startup in the "baidu_push_stub" preferences is also
 * held in PushMessageReceiver.PUSH_ID, and that login still sends it to the server after the
 * static id has been cleared.
 */
package com.zenvania.citysoft.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenvania.citysoft.CitysoftTestBase;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest extends CitysoftTestBase {

	@Test
	public void theIdBoundAtStartIsRegisteredAtLoginAlsoAfterARestart() throws Exception {
		startApp();
		String channelId = RuntimeEnvironment.getApplication().getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE)
				.getString("channel_id", "");
		assertTrue(channelId.length() > 0);
		assertEquals(channelId, PushMessageReceiver.PUSH_ID);

		// A new process: the static id is gone, the bind flag stays.
		PushMessageReceiver.PUSH_ID = "";
		login("zhangsan", "123456");
		// The server's clientID must equal the id kept in the preferences, not the emptied static
		// field.
		assertEquals(channelId, server.user("zhangsan").getString("clientID"));
		assertEquals("002", server.user("zhangsan").getString("machineType"));
	}
}
