package com.zalneno.smw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import platformstub.PlatformServer;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.StartApp;

/** Runs each test of the shell under its application, on a freshly seeded platform stand-in. */
@Config(application = AppContext.class)
public abstract class ShellTestBase {
	protected PlatformServer server;

	@Before
	public void startServer() throws Exception {
		server = PlatformServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the shell (SplashActivity) and follows it to its MainActivity. */
	protected MainActivity startShell() throws Exception {
		return (MainActivity) StartApp.followShell();
	}

	/** Leaves a seeded platform user logged in as a login does: a ticket on the platform and in the app, the account active. */
	protected void logIn(String userId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject account = server.users.get(userId);
		server.tickets.put("TK-" + userId, userId);
		SpUtils.putValueToSp(app, CachConstants.CURRENT_ACCESS_TICKET, "TK-" + userId);
		UserModel user = new UserModel();
		user.setmUserid(userId);
		user.setmLogin(account.getString("login"));
		user.setmLevel(account.getString("level"));
		AccountsDbAdapter.getInstance(app).insertOrUpdateProfile(app, user);
		AccountsDbAdapter.getInstance(app).setUserActiveStatus(userId, true);
	}

	/** Pushes a screen over the tabs as the shell's screens push theirs (fragment_container, back stack); returns its view. */
	protected static View push(MainActivity main, Fragment fragment, String name) throws InterruptedException {
		main.getSupportFragmentManager().beginTransaction().addToBackStack(name)
				.replace(ResUtil.getResofR(main).getId("fragment_container"), fragment).commitAllowingStateLoss();
		StartApp.settle();
		StartApp.settle();
		return fragment.getView();
	}

	/** The activity the app started last, built and settled (null when none was started). */
	protected static Activity nextActivity() throws Exception {
		Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		StartApp.settle();
		return activity;
	}

	protected static View view(android.app.Activity activity, String idName) {
		return activity.findViewById(ResUtil.getResofR(activity).getId(idName));
	}

	protected static void click(View view) throws InterruptedException {
		view.performClick();
		StartApp.settle();
	}

	/** Clicks the text's nearest clickable view (the text itself or a row holding it). */
	protected static void clickText(View root, String text) throws InterruptedException {
		View view = find(root, text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		click(view);
	}

	/** Taps the item of a list or grid that shows the text, as a tap on that row does. */
	protected static void clickItem(View root, String text) throws InterruptedException {
		View row = find(root, text);
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		StartApp.settle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the shown TextViews under view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
