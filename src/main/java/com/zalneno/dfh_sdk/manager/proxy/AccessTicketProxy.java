package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.template.T1000.fragment.LoginFragment;

/** Renews the access ticket of a login. */
public class AccessTicketProxy {
	public interface reGetaccessTicketCallback {
		void onSuccess(String ticket);

		/** the platform could not be reached (600) */
		void onFailed(int errorCode);

		/** the platform refused, e.g. "900902" for an expired ticket */
		void onFailed(String errCode);
	}

	/** Told the ticket of a valid login, or that the user left the login screen. */
	public static abstract class OnAccessTicketAvaible {
		public void onLoginCancel() {
		}

		public abstract void onTakenTicket(String ticket);
	}

	private final Context context;

	private AccessTicketProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AccessTicketProxy getInstance(Context context) {
		return new AccessTicketProxy(context);
	}

	public void reGetaccessTicket(String ticket, final reGetaccessTicketCallback cb) {
		PlatformClient.post("reGetaccessTicket", ticket, PlatformClient.body(), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				SpUtils.putValueToSp(context, CachConstants.CURRENT_ACCESS_TICKET, body);
				cb.onSuccess(body);
			}

			@Override
			public void onFailed(String code, String msg) {
				if (PlatformClient.NETWORK_ERROR.equals(code)) {
					cb.onFailed(UserProxy.toInt(code));
				} else {
					cb.onFailed(code);
				}
			}
		});
	}

	/**
	 * Hands a valid ticket to cb (on the main thread): the stored one, renewed; without one, or when
	 * it expired, the login screen is pushed into the activity's "fragment_container" and cb gets the
	 * ticket of that login (or onLoginCancel).
	 */
	public static void getAccessTicket(final Context context, final OnAccessTicketAvaible cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		String ticket = SpUtils.getStringToSp(context, CachConstants.CURRENT_ACCESS_TICKET);
		if (ticket.isEmpty()) {
			login(context, cb);
			return;
		}
		getInstance(context).reGetaccessTicket(ticket, new reGetaccessTicketCallback() {
			@Override
			public void onSuccess(final String ticket) {
				main.post(new Runnable() {
					@Override
					public void run() {
						cb.onTakenTicket(ticket);
					}
				});
			}

			@Override
			public void onFailed(int errorCode) {
				main.post(new Runnable() {
					@Override
					public void run() {
						cb.onLoginCancel();
					}
				});
			}

			@Override
			public void onFailed(String errCode) {
				main.post(new Runnable() {
					@Override
					public void run() {
						login(context, cb);
					}
				});
			}
		});
	}

	private static void login(Context context, OnAccessTicketAvaible cb) {
		if (!(context instanceof FragmentActivity)) {
			cb.onLoginCancel();
			return;
		}
		FragmentActivity activity = (FragmentActivity) context;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("LoginFragment");
		ft.replace(ResUtil.getResofR(activity).getId("fragment_container"), new LoginFragment(cb, null));
		ft.commitAllowingStateLoss();
	}
}
