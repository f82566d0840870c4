package com.zalneno.dfh_sdk.common.ui.main.utils.update;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalneno.smw.ShellTestBase;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest extends ShellTestBase {

	/**
	 * The check reaches the platform, which answers its latest version; the names under which the app reads the
	 * answer's status are hidden (StringLookup, README), so the check ends as if the platform were unreachable.
	 */
	@Test
	public void theVersionCheckAsksThePlatformAndEndsAtItsHiddenStatusName() throws Exception {
		final List<Integer> told = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told.add(msg.what);
			}
		};
		new UpdateUtil().checkVersion(RuntimeEnvironment.getApplication(), false, handler);
		StartApp.settle();

		assertEquals(Arrays.asList("checkVersion"), server.calls);
		assertEquals(Arrays.asList(UpdateUtil.networkError), told);
	}
}
