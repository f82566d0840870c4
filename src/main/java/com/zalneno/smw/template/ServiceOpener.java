/*
 * Decides, for one tap on a service, whether to log in first, ask for real-name verification or
 * open the service. The user model is refreshed before the checks, so a login or verification done
 * on another screen counts at once. When a login is needed, the service and listener are saved
 * with CallbackManager under a time-based key, and the returned handle goes to LoginActivity as
 * LOGIN_CALLBACK_KEY.
 */
package com.zalneno.smw.template;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.webView.TemplateListener;

import java.util.Arrays;
import java.util.List;

/**
 * Opens a service by its access authority, as the voice search does: 1 for anyone; 2 needs a
 * login (the login screen opens, keeping the click to finish afterwards); 3 and 4 also need a
 * real-name level, else the user is offered real-name verification. A service the app's TemplateListener opens
 * itself (bike, toilets, parking, e-parking, e-pay, points mall) gets its own web view; others the plain one.
 */
public class ServiceOpener {
	/**
	 * Values of the user's mLevel that count as real-name verified for authority 3 and 4; a null
	 * or any other level leads to the verification prompt.
	 */
	private static final List<String> VERIFIED_LEVELS = Arrays.asList("0201", "02", "0203", "0204", "0205", "03");

	public static void open(final FragmentActivity activity, ServiceInfo service, Object listener) {
		// A service without an address is ignored, and no message is shown.
		if (service.serviceUrl == null) {
			return;
		}
		UserModelHolder.getInstance().refreshUserModel(activity);
		UserModel user = UserModelHolder.getInstance().getUserModel();
		int authority;
		try {
			authority = Integer.parseInt(service.accessAuthority);
		} catch (NumberFormatException e) {
			// A null or non-numeric authority counts as 1, so the service opens for anyone.
			authority = 1;
		}
		if (authority >= 2 && user == null) {
			// The key adds a random offset below 10000 to the clock, so two taps in the same
			// millisecond are unlikely to share a key.
			String key = Long.toHexString(System.currentTimeMillis() + (long) (Math.random() * 10000));
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("LOGIN_CALLBACK_KEY", CallbackManager.getInstance().saveCallbackContext(
					new CallbackContext<ServiceInfo, Object>(key, service, listener)));
			activity.startActivity(intent);
		} else if (authority >= 3 && (user.getmLevel() == null || !VERIFIED_LEVELS.contains(user.getmLevel()))) {
			final Dialog[] dialog = new Dialog[1];
			dialog[0] = DialogUtil.confirm(activity, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog[0].dismiss();
							FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
							// Going on the back stack lets back return to the page. The activity
							// must hold a fragment_container view, and commitAllowingStateLoss
							// lets the change go through even after the activity has saved its
							// state.
							ft.addToBackStack("RealNameFragment");
							ft.replace(ResUtil.getResofR(activity).getId("fragment_container"), new RealNameFragment());
							ft.commitAllowingStateLoss();
						}
					});
		} else if (!new TemplateListener().templateOnClickListener(new TemplateOnClickRequest(activity, service.serviceUrl))
				.isStopHander()) {
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", service.serviceUrl);
			intent.putExtra("title", service.serviceName);
			intent.putExtra("serviceid", service.serviceId);
			intent.putExtra(Constants.SHARED_URL, service.serviceUrl);
			intent.putExtra(Constants.SHARED_TITLE, service.serviceName);
			intent.putExtra(Constants.SHARED_CONTENT, service.subtitle);
			activity.startActivity(intent);
		}
	}
}
