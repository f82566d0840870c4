package com.zalneno.smw.template.T1000;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platformstub.AccountMethods;

import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.StartApp;

/** The shell's account screens: typing, the next started activity, the screen pushed, the SMS code the platform sent. */
public abstract class AccountTestBase extends ShellTestBase {
	protected static View find(View root, String idName) {
		return root.findViewById(ResUtil.getResofR(root.getContext()).getId(idName));
	}

	protected static void type(View root, String idName, String text) {
		((TextView) find(root, idName)).setText(text);
	}

	protected static void click(View root, String idName) throws InterruptedException {
		click(find(root, idName));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity the app started last, created and shown. */
	protected static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		StartApp.settle();
		return activity;
	}

	/** The screen shown in the activity's "fragment_container". */
	protected static Fragment pushed(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(activity).getId("fragment_container"));
	}

	protected String smsCode(String phone) {
		return server.group(AccountMethods.class).smsCodes.get(phone);
	}

	/** Logs in as the app does after the login screen: the platform's ticket, then the profile as the active account. */
	protected static void loginAs(String login, String password) throws InterruptedException {
		final UserProxy proxy = UserProxy.getInstance(RuntimeEnvironment.getApplication());
		proxy.vertifyUserLoginInfo(login, SHA1.getDigestOfString(password.getBytes()), "", new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(String ticket) {
				proxy.getUserDetailInfo(new UserProxy.UserOperationCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailed(int errorCode) {
					}
				});
			}

			@Override
			public void onFailed(String errorCode) {
			}
		});
		StartApp.settle();
	}

	/** Selects the shell's tab at position i. */
	protected static void tab(MainActivity main, int i) throws InterruptedException {
		click(((ViewGroup) view(main, "llContent")).getChildAt(i));
	}
}
