package com.zalneno.smw.ui.esteward.fragement;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import platformstub.StewardMethods;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.util.AppStateUtil;
import com.zenvania.citysoft.StartApp;

/** The e-steward screens: a logged-in user, screens started or hosted, pictures taken, list rows, pulls. */
public abstract class StewardTestBase extends ShellTestBase {

	@After
	public void logout() {
		AppStateUtil.loggedIn = false;
	}

	protected StewardMethods steward() {
		return server.group(StewardMethods.class);
	}

	/** Logs the platform account in, as a login leaves it: its ticket kept, its e-steward state read. */
	protected void login(String userId) throws InterruptedException {
		String ticket = "ticket-" + userId;
		server.tickets.put(ticket, userId);
		SpUtils.putValueToSp(RuntimeEnvironment.getApplication(), CachConstants.CURRENT_ACCESS_TICKET, ticket);
		AppStateUtil.refresh(null);
		StartApp.settle();
	}

	protected static <A extends Activity> A start(Class<A> cls, Intent intent) throws InterruptedException {
		A activity = Robolectric.buildActivity(cls, intent).setup().get();
		StartApp.settle();
		return activity;
	}

	/** Shows the fragment as a plain activity's only screen. */
	protected static FragmentActivity host(Fragment fragment) throws InterruptedException {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		StartApp.settle();
		return host;
	}

	/** The activity the given one started last, created and shown. */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		StartApp.settle();
		return activity;
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	protected static void returnResult(Activity caller, Activity finished) throws InterruptedException {
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		StartApp.settle();
	}

	/** The camera may be used: storage mounted, camera and storage permissions granted. */
	protected static void allowCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Follows the picker the host opened to the camera, takes a photo there and hands the picker's choice back. */
	protected static void takePhoto(Activity host) throws Exception {
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
		Intent camera = shadowOf(grid).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(grid).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(host).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		StartApp.settle();
	}

	/** The titles of the questions a list shows. */
	protected static List<String> titles(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((QuestionThreadModel) adapter.getItem(i)).getTitle());
		}
		return out;
	}

	/** Drags the list's content down from its top (a refresh) or up from its end (the next page). */
	public static void pull(PullToRefreshListView view, boolean down) throws InterruptedException {
		for (int pass = 0; pass < 2; pass++) {
			if (!down) {
				view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
			}
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 480, 800);
		}
		long t = SystemClock.uptimeMillis();
		float y = down ? 100 : 700;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
		for (int i = 1; i <= 10; i++) {
			y += down ? 60 : -60;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 200, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 200, y, 0));
		StartApp.settle();
	}

	protected static void type(View view, String text) {
		((TextView) view).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
