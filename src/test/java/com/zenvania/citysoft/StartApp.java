package com.zenvania.citysoft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import casestub.CaseServer;
import platformstub.PlatformServer;

import com.zalneno.smw.app.AppContext;

import com.zenvania.citysoft.ui.SplashActivity;

/**
 * The start runner (README): launches the program's start activity with the stand-in server running, follows the
 * activities it starts to the one that stays, prints that screen's visible texts and writes target/screens/citysoft.png.
 * Not matched by surefire's default names: run it by name, mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void citysoft() throws Exception {
		CaseServer server = CaseServer.start();
		try {
			Activity shown = follow(SplashActivity.class);
			show("citysoft", shown);
		} finally {
			server.stop();
		}
	}

	/** The other-version shell's start (README): its application is AppContext, its servers the platform stand-in. */
	@Test
	@Config(application = AppContext.class)
	public void shell() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			show("shell", followShell());
		} finally {
			server.stop();
		}
	}

	/**
	 * Starts the shell's SplashActivity, lets its platform call finish, passes its stop time (2 s) on the main
	 * looper's clock and opens the MainActivity it starts; returns that, settled.
	 */
	public static Activity followShell() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		Activity splash = Robolectric.buildActivity(com.zalneno.smw.ui.main.activity.SplashActivity.class).setup().get();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(cls, next).setup().get();
		settle();
		return main;
	}

	/** Starts the activity, then each one it starts in turn; returns the last one, the screen that stays. */
	public static Activity follow(Class<? extends Activity> start) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(start).setup().get();
		for (int i = 0; i < 10; i++) {
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
		settle();
		return activity;
	}

	/** Lets background calls finish and their replies reach the main thread. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + name + ": " + activity.getClass().getName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
