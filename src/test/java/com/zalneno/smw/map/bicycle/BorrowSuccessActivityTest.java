/*
 * Exercises the borrow confirmation screen for a dock. A borrow with an ID number on the account
 * shows a countdown dialog and sends that number, and a second borrow while one is out is refused
 * with a toast. A scan from the shell's top-right button opens the screen for the scanned dock,
 * and a cancelled scan opens nothing. Accounts bk3 and bk4 get prompt dialogs instead. scanned
 * builds the screen directly from a site and dock. prompt reads the first text of a tagged dialog
 * fragment.
 */
package com.zalneno.smw.map.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.map.model.SiteBean;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BorrowSuccessActivityTest extends MapTestBase {

	/**
	 * Builds and sets up the screen for one dock of station ZJG001 without any scan. The dock id
	 * goes both into the site bean's device number and into the device-id extra.
	 */
	private static BorrowSuccessActivity scanned(String dock) {
		SiteBean site = new SiteBean();
		site.setSiteName("人民广场站");
		site.setSiteNo("ZJG001");
		site.setDevNo(dock);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowSuccessActivity.class)
				.putExtra(AppConstants.EXTRA_DEVICE_ID, dock).putExtra(AppConstants.EXTRA_SITE, site);
		return Robolectric.buildActivity(BorrowSuccessActivity.class, intent).setup().get();
	}

	/**
	 * Finds the dialog fragment by its tag and returns the first string that texts collects from
	 * its dialog's window.
	 */
	private static String prompt(BorrowSuccessActivity activity, String tag) {
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return texts(f.getDialog().getWindow().getDecorView()).get(0);
	}

	@Test
	public void aCardHolderBorrowsTheDocksBikeWithA60SecondCountdown() throws Exception {
		startShell();
		login("bk2", "320582199001011234");
		BorrowSuccessActivity borrow = scanned("ZJG001-01");
		assertTrue(texts(borrow.getWindow().getDecorView()).contains("站点：人民广场站"));

		click(borrow.findViewById(R.id.btn_borrow));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请在60秒内从车桩取车", shadowOf(dialog).getMessage().toString());
		// Three seconds of idling on the main looper move the message from 60 to 57, one step per
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("请在57秒内从车桩取车", shadowOf(dialog).getMessage().toString());
		// server.lastRequest is keyed by method, and the borrow body's IDNO equals the second
		// value given to login.
		assertEquals("320582199001011234", server.lastRequest.get("bike/borrow").getString("IDNO"));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(borrow.isFinishing());

		// A second dock at the same station. The server refuses the borrow because the first bike
		// is still out, and the screen reports it as a toast.
		BorrowSuccessActivity again = scanned("ZJG001-02");
		click(again.findViewById(R.id.btn_borrow));
		assertEquals("借车失败：您有未归还的车辆", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aScannedDockOpensTheBorrowConfirmationThatBorrowsThereAndACancelledScanNothing() throws Exception {
		MainActivity main = startShell();
		login("bk2", "320582199001011234");
		// The scan button is btn_topright in the fragment held by frContent. Both ids are resolved
		// by name through ResUtil.
		View scanner = main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("frContent"))
				.getView().findViewById(ResUtil.getResofR(main).getId("btn_topright"));

		click(scanner);
		Activity scan = nextActivity();
		// The scan screen starts a zxing SCAN intent. The test answers it itself with
		// receiveResult, so no scanner runs.
		Intent ask = shadowOf(scan).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", ask.getAction());
		shadowOf(scan).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ZJG003-02"));
		// An OK result carrying SCAN_RESULT makes the scan screen start the borrow screen and
		// finish. That dock id then appears as DEVICEID in the borrow request.
		Activity borrow = next(scan);
		assertTrue(scan.isFinishing());
		click(borrow.findViewById(R.id.btn_borrow));
		assertEquals("ZJG003-02", server.lastRequest.get("bike/borrow").getString("DEVICEID"));
		assertEquals("请在60秒内从车桩取车", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		click(scanner);
		scan = nextActivity();
		// A cancelled result with null data finishes the scan screen and starts nothing after it.
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(scan.isFinishing());
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	@Test
	public void anOldCardOrNoCardIsToldToTheUser() throws Exception {
		startShell();
		login("bk3", "320582197003033456");
		BorrowSuccessActivity borrow = scanned("ZJG003-01");
		click(borrow.findViewById(R.id.btn_borrow));
		// bk3's borrow shows the old-card prompt under tag prompt. bk4, logged in with no second
		// value, gets the empty-card prompt under its own tag.
		assertEquals(borrow.getString(R.string.prompt_content_old_card), prompt(borrow, "prompt"));

		login("bk4", null);
		BorrowSuccessActivity noCard = scanned("ZJG003-01");
		click(noCard.findViewById(R.id.btn_borrow));
		assertEquals(noCard.getString(R.string.prompt_content_empty_card), prompt(noCard, "prompt_content_empty_card"));
	}
}
