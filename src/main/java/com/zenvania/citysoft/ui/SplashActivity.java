/*
 * Launch screen that sets up push and optional auto-login, then moves straight on to MainActivity.
 * onCreate loads the "config" preferences first, because autoLogin reads its flag from them, and
 * then runs init, autoLogin and loadMain in that order. init attaches a blank User to the
 * MyLocation application, resumes or starts push work, and installs a custom notification style.
 * loadMain posts the switch to MainActivity on the handler, so it runs after onCreate returns.
 */
package com.zenvania.citysoft.ui;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.manager.LoginManager;
import com.zenvania.citysoft.push.Utils;
import com.zenvania.citysoft.util.PromptManager;

/**
 * 启动页面，不加载，直接走init方法
 */

public class SplashActivity extends Activity {
	private SharedPreferences configSp;
	private static final int SUCESS = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);
		configSp = getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
		autoLogin();// app启动时候加载一次用户信息，让用户不用自己登录
		loadMain();
	}

	private void init() {
		// 获得全局实例，设置初始化用户(这里没有什么用)
		User user = new User();
		((MyLocation) getApplication()).setUser(user);

		// 以下是百度推送的初始化
		if (PushManager.isPushEnabled(this)) {
			PushManager.resumeWork(this);
		}
		if (!Utils.hasBind(this)) {
 			//在百度的申请的ZJG_CITYSOFT_PUSH_APIKEY，在客户端检索到，储存手机唯一标示
			PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY,
					Utils.getMetaValue(this, "ZJG_CITYSOFT_PUSH_APIKEY"));
		}
		// 设置application级别的默认通知栏
		PushManager.setNotificationBuilder(this, 1,
				getCustomPushNotificationBuilder(this));

	}

	// 设置通知栏样式
	private CustomPushNotificationBuilder getCustomPushNotificationBuilder(
			Context context) {
		Resources res = getResources();
		// The layout and view ids are looked up by name at run time; Resources.getIdentifier
		// returns 0 for any name it cannot find.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				context, res.getIdentifier("z012_notification_builder",
						"layout", this.getPackageName()), res.getIdentifier(
						"notification_icon", "id", this.getPackageName()),
				res.getIdentifier("notification_title", "id",
						this.getPackageName()), res.getIdentifier(
						"notification_text", "id", this.getPackageName()));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);// 设置自动点击通知栏清除通知
		// The bitwise OR combines both defaults, so each notification plays the default sound and
		// also vibrates.
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);// 震动和铃声都提示
		// The app's launcher icon is used both as the status bar icon and as the icon in the
		// custom layout.
		int iconResId = context.getApplicationInfo().icon;
		cBuilder.setStatusbarIcon(iconResId);
		cBuilder.setLayoutDrawable(iconResId);
		return cBuilder;
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// 开启了自动登录时，用保存的用户名密码登录
		if (configSp.getBoolean("autoLogin", false)) {
			// The credentials come from a separate "autoLogin" preferences file and default to
			// empty strings when absent. They are copied onto the application's getUser_2 user,
			// which is then sent to LoginManager.
			SharedPreferences sp = getSharedPreferences("autoLogin",
					Context.MODE_PRIVATE);
			// 读取用户名密码
			String login_name = sp.getString("login_name", "");
			String login_password = sp.getString("login_password", "");
			((MyLocation) getApplication()).getUser_2()
					.setLoginName(login_name);
			((MyLocation) getApplication()).getUser_2().setPasswrod(
					login_password);

			// ---------连接服务器验证用户名密码是否正确并取TOKEN-------
			LoginManager.getInstance().getAccessTicket(
					((MyLocation) getApplication()).getUser_2(),
					SplashActivity.this, null, configSp, false);
		}
	}

	/**
	 * A SUCESS message also leads to loadMain.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCESS:
				loadMain();
				break;

			default:
				break;
			}

		};

	};

	/**
	 * 加载Main页面
	 */
	private void loadMain() {
		// Posting defers the start until the main thread's queue reaches it. finish then removes
		// the splash, so pressing back in MainActivity does not return here.
		handler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog that PromptManager still has open before the activity is
		// destroyed.
		PromptManager.closeLoadDataDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back ends the whole process with System.exit(0) instead of just finishing this
			// activity.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
