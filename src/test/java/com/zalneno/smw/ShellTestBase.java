package com.zalneno.smw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import platformstub.PlatformServer;

import com.zalneno.dfh_sdk.utils.ResUtil;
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
