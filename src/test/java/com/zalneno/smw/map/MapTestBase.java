package com.zalneno.smw.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.ShellTestBase;
import com.zalneno.smw.util.AppStateUtil;
import com.zenvania.citysoft.StartApp;

/** The map services' tests: location permission, screens pushed as the shell pushes them, a logged-in user. */
public abstract class MapTestBase extends ShellTestBase {

	@After
	public void logout() {
		AppStateUtil.loggedIn = false;
	}

	protected static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Shows the screen in the host's fragment_container, as BaseFragment.pushFragment does, and lets it settle. */
	protected static <F extends Fragment> F push(FragmentActivity host, F fragment) throws InterruptedException {
		host.getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.replace(ResUtil.getResofR(host).getId("fragment_container"), fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		StartApp.settle();
		return fragment;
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

	/** Row i of a pull-to-refresh list (after its header), as its adapter shows it. */
	protected static android.view.View row(com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView list,
			int i) {
		android.widget.ListView view = list.getRefreshableView();
		return view.getAdapter().getView(i + view.getHeaderViewsCount(), null, view);
	}

	/** The last SMS code the platform stand-in sent to the phone (kept by its account methods). */
	protected String smsCode(String mobile) throws Exception {
		java.lang.reflect.Field f = platformstub.PlatformServer.class.getDeclaredField("groups");
		f.setAccessible(true);
		for (Object group : (java.util.List<?>) f.get(server)) {
			if (group instanceof platformstub.AccountMethods) {
				return ((platformstub.AccountMethods) group).smsCodes.get(mobile);
			}
		}
		return null;
	}

	/** An account on the platform with a login ticket, logged in on the device; idNo: its bound card's ID number. */
	protected JSONObject login(String userId, String idNo) throws Exception {
		JSONObject u = new JSONObject().put("userId", userId).put("login", "13800000000").put("mobile", "13800000000")
				.put("nickName", "测试用户").put("level", idNo == null ? "01" : "02");
		if (idNo != null) {
			u.put("idCardCode", idNo).put("cardNum", "3205820001");
		}
		server.users.put(userId, u);
		server.tickets.put("TK-" + userId, userId);
		SpUtils.putValueToSp(RuntimeEnvironment.getApplication(), CachConstants.CURRENT_ACCESS_TICKET, "TK-" + userId);
		UserModel user = new UserModel();
		user.setmUserid(userId);
		user.setmLogin("13800000000");
		user.setmLevel(u.getString("level"));
		user.setmIdCardCode(idNo);
		user.setCardnum(idNo == null ? null : "3205820001");
		AccountsDbAdapter.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateProfile(
				RuntimeEnvironment.getApplication(), user);
		AccountsDbAdapter.getInstance(RuntimeEnvironment.getApplication()).setUserActiveStatus(userId, true);
		AppStateUtil.loggedIn = true;
		com.zalneno.dfh_sdk.common.UserModelHolder.getInstance().refreshUserModel(RuntimeEnvironment.getApplication());
		return u;
	}
}
