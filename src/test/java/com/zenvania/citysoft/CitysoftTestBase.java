package com.zenvania.citysoft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import casestub.CaseServer;

import com.zenvania.citysoft.ui.MainActivity;
import com.zenvania.citysoft.ui.SplashActivity;

/** Runs each test on a freshly seeded case-management stand-in, and drives screens from the program's start. */
public abstract class CitysoftTestBase {
	protected CaseServer server;

	@Before
	public void startServer() throws Exception {
		server = CaseServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the program (SplashActivity) and follows it to MainActivity. */
	protected MainActivity startApp() throws Exception {
		return (MainActivity) StartApp.follow(SplashActivity.class);
	}

	/** The activity of a main tab: "home", "publish", "my_center" or "my_msg". */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(MainActivity main, String tag) {
		main.getTabHost().setCurrentTabByTag(tag);
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	/** Opens the activity that was started last, as Android would, and lets its calls finish. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next() throws Exception {
		Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
		StartApp.settle();
		return activity;
	}

	protected void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		StartApp.settle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		View v = activity.findViewById(id);
		return ((TextView) v).getText().toString();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
