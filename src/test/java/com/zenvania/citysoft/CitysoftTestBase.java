package com.zenvania.citysoft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import casestub.CaseServer;

import com.zenvania.citysoft.ui.MainActivity;
import com.zenvania.citysoft.ui.MyInspectActivity;
import com.zenvania.citysoft.ui.SplashActivity;
import com.zenvania.citysoft.util.net.DatagramFactory;
import com.zenvania.citysoft.util.net.GloableParams;

/** Runs each test on a freshly seeded case-management stand-in, and drives screens from the program's start. */
public abstract class CitysoftTestBase {
	protected CaseServer server;

	@Before
	public void startServer() throws Exception {
		server = CaseServer.start();
		// Robolectric keeps the app's static state between tests; a new process starts logged out.
		GloableParams.ACCESSTICKET = "";
		DatagramFactory.getInstance().setAccessTicket("");
		GloableParams.INSPECT_ADD_VERIFICATION_SIZE = 0;
		GloableParams.INSPECTED_TOTAL_COUNT = 0;
		GloableParams.VERIFICATIONED_TOTAL_COUNT = 0;
		MyInspectActivity.isChange = false;
		// MyTools' double-tap guard would otherwise take a tap as a repeat of an earlier test's last tap.
		java.lang.reflect.Field lastClick = com.zenvania.citysoft.util.MyTools.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, -1);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the program (SplashActivity) and follows it to MainActivity. */
	protected MainActivity startApp() throws Exception {
		return (MainActivity) StartApp.follow(SplashActivity.class);
	}

	/** Starts the program and logs in through Home's 登录 button; returns the MainActivity the login opens. */
	protected MainActivity login(String name, String password) throws Exception {
		MainActivity main = startApp();
		click(tab(main, "home"), R.id.btn_right);
		Activity login = next();
		type(login, R.id.et_login_name, name);
		type(login, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		return next();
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

	/** Taps a photo slot, picks 拍照 and comes back from the camera with a picture in the file the screen named. */
	protected void takePhoto(Activity activity, int slotId) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(activity, slotId);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		StartApp.settle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
