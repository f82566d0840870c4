/*
 * Singleton that runs login and logout as a chain of asynchronous requests through DataManager,
 * all answered by one Handler. A login first fetches an access ticket and stores it in
 * GloableParams. It then requests basic info with that ticket. On success it fires push
 * registration, fills the user, records auto-login, broadcasts the login and opens MainActivity.
 * The request map, engine, Activity and preferences are instance fields that each step reuses, so
 * a step depends on the fields set by the call that started the chain.
 */
package com.zenvania.citysoft.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.engine.LoginEngine;
import com.zenvania.citysoft.engine.impl.LoginEngineImpl;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.push.PushMessageReceiver;
import com.zenvania.citysoft.ui.MainActivity;
import com.zenvania.citysoft.ui.SplashActivity;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.SHA1Util;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 登录管理类
 */
public class LoginManager {

	private static LoginManager manager = null;
	/**
	 * Every what-code here must stay distinct, because one Handler switches on all of them.
	 */
	private static final int GET_ACCESSTICKET_SUCCESS = 5;
	private static final int GET_ACCESSTICKET_FAIL = 6;

	/**
	 * Shared by every request and cleared before each new one.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	private LoginEngine engine;
	private Activity context;
	private SharedPreferences configSp; //全局配置文件

	private static final int LOGOUT_SUCCESS = 15;
	private static final int LOGOUT_FAIL = 16;

	private static final int REGISTER_NOTIFICATION_SUCCESS = 20;
	private static final int REGISTER_NOTIFICATION_FAIL = 21;
	private CheckBox cb_auto_login;
	private User user;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		if (manager == null) {
			manager = new LoginManager();
		}
		return manager;
	}

	/**
	 * (获取AccessTicket) <br>
	 * 描述：获取AccessTicket <br>
	 * 方法名：getAccessTicket
	 * 
	 * @param user
	 * @param context
	 * @param cb_auto_login
	 * @param configSp
	 * @param isShow
	 */
	public void getAccessTicket(User user, Activity context, CheckBox cb_auto_login, SharedPreferences configSp, boolean isShow) {
		this.context = context;
		this.cb_auto_login = cb_auto_login;
		this.configSp = configSp;
		this.user = user;
		engine = new LoginEngineImpl();
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_ACCESSTICKET);
		reqParam.put("login", user.getLoginName());
		// The password is sent as a SHA-1 hash, never in plain text.
		reqParam.put("passwd", SHA1Util.encodeSHA1(user.getPasswrod()));
		
		if (isShow) {
			// Passing "false" as obj keeps the dialog open after the ticket arrives, so the
			// basic-info request reuses it.
			DataManager.getInstance().getServiceData(context, engine, handler, reqParam, GET_ACCESSTICKET_SUCCESS, GET_ACCESSTICKET_FAIL, "登录中...", "false");
		} else {
			DataManager.getInstance().getServiceData(context, engine, handler, reqParam, GET_ACCESSTICKET_SUCCESS, GET_ACCESSTICKET_FAIL, null, null);
		}
	}

	/**
	 * 业务数据返回处理器
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String rtn_json = (String) msg.obj;
			// rtnMsg is read for every message, and only the FAIL cases display it.
			String errorMsg = ResultParse.getInstance().parse_rtnCode(rtn_json).get("rtnMsg");
			switch (msg.what) {
			case GET_ACCESSTICKET_SUCCESS:
				try {
					// A parse failure is only printed, and the chain continues with whatever
					// ticket GloableParams already held.
					GloableParams.ACCESSTICKET = engine.getAccessTicket(rtn_json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//获取基本信息
				reqParam.clear();
				reqParam.put("url", GloableParams.GET_BASIC_INFO);
				engine.setAccessTicket(GloableParams.ACCESSTICKET);
				// From SplashActivity the basic-info request runs silently; from other screens it
				// keeps the "登录中..." dialog.
				if(context instanceof  SplashActivity){
					DataManager.getInstance().getServiceData(context, engine, handler, reqParam, GET_BASIC_INFO_SUCCESS, GET_BASIC_INFO_FAIL, null, null);
				}else{
					DataManager.getInstance().getServiceData(context, engine, handler, reqParam, GET_BASIC_INFO_SUCCESS, GET_BASIC_INFO_FAIL, "登录中...", "false");
				}
				break;
			case GET_ACCESSTICKET_FAIL:
				PromptManager.showToastAtPostion(context, errorMsg);
				break;
			case GET_BASIC_INFO_SUCCESS:
				// Push registration is sent before the user is parsed. Its result codes reach the
				// default branch and are ignored.
				registNotification();
				try {
					// If parsing throws, the user passed into getAccessTicket is kept.
					user = engine.getUserBasicInfo(rtn_json, user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//请求基本信息成功，记录是否是自动登录
				if (cb_auto_login != null && cb_auto_login.isChecked() ) {
					SharedPreferences.Editor editor = configSp.edit();
					editor.putBoolean("autoLogin", true);
					editor.commit();
				}
				Intent i = new Intent();
				i.putExtra("isLogin", true);
				i.setAction("com.zenvania.citysoft.login");
				context.sendBroadcast(i);
				startHome();
				break;
			case GET_BASIC_INFO_FAIL:
				PromptManager.showToastAtPostion(context, errorMsg);
				break;

			case LOGOUT_SUCCESS:
				PromptManager.closeLoadDataDialog();
				// configSp comes from an earlier getAccessTicket call, because logout does not set
				// it.
				SharedPreferences.Editor editor = configSp.edit();
				editor.putBoolean("autoLogin", false);
				editor.commit();
				// The ticket is cleared and the application's user is replaced with a fresh User.
				GloableParams.ACCESSTICKET = "";
				((MyLocation) context.getApplication()).setUser(new User());
				Intent intent = new Intent();
				intent.putExtra("isLogin", false);
				intent.setAction("com.zenvania.citysoft.logout");
				context.sendBroadcast(intent);
				PromptManager.showToastTest(context, "注销成功");
				break;

			case LOGOUT_FAIL:
				PromptManager.showToastAtPostion(context, errorMsg);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * These are compile-time constants, so declaring them after the Handler has no effect on the
	 * switch.
	 */
	protected static final int GET_BASIC_INFO_SUCCESS = 10;
	protected static final int GET_BASIC_INFO_FAIL = 11;

	/**
	 * (注册推送ID) <br>
	 * 描述：注册推送ID <br>
	 * 方法名：registNotification
	 */
	 private void registNotification() {
		 reqParam.clear();
		 reqParam.put("url", GloableParams.REGISTER_NOTIFICATION);
		 // The push ID is read from PushMessageReceiver at the moment of the call.
		 reqParam.put("clientID", PushMessageReceiver.PUSH_ID);
		 reqParam.put("machineType", "002");
		 // Reuses the engine and ticket set during login.
		 DataManager.getInstance().getServiceData(context, engine, handler, reqParam, REGISTER_NOTIFICATION_SUCCESS, REGISTER_NOTIFICATION_FAIL, null, null);
	 }

	/**
	 * (注销) <br>
	 * 描述：注销 <br>
	 * 方法名：logout
	 * 
	 * @param context
	 */
	public void logout(Activity context) {
		// A fresh engine receives the current global ticket, so logout does not depend on a prior
		// login call in this instance.
		engine = new LoginEngineImpl();
		this.context = context;
		reqParam.clear();
		reqParam.put("url", GloableParams.LOGOUT);
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(context, engine, handler, reqParam, LOGOUT_SUCCESS, LOGOUT_FAIL, "注销中...", "false");
	}

	/**
	 * (启动首页) <br>
	 * 描述：启动首页 <br>
	 * 方法名：startHome
	 */
	private void startHome() {
		Intent intent = new Intent(context, MainActivity.class);
		// Tab 0 is selected before the start. Finishing the current Activity removes the login
		// screen from the back stack, and the transition animation is applied afterwards.
		MainActivity.setCurrentTab(0);
		context.startActivity(intent);
		context.finish();
		context.overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
	}

}
