/*
 * Login screen that checks the typed login name and password, stores them in the "autoLogin"
 * preferences and hands a user built from them to LoginManager to request an access ticket. init
 * looks up the views and registers a receiver for the logout broadcast. setListener and fillData
 * use those views, so they depend on init having run first. A click on the login button runs
 * checkLogin, which fills login_name and login_password before onClick reads them. The logout
 * receiver clears the form and the saved credentials, and onDestroy unregisters it.
 */
package com.zenvania.citysoft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.manager.LoginManager;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;

/**
 * 登录界面
 */
public class LoginActivity extends HideSoftKeyBaseActivity {
	/**
	 * onDestroy sets this to null after unregistering, so the receiver is unregistered at most
	 * once.
	 */
	private MyBroadcastReceiver receiver;//注销广播接收者
	private User currentUser;
	private Button btn_back;
	private TextView tv_title;
	private Button btn_register;
	private Button btn_login;
	private CheckBox cb_auto_login;
	private LinearLayout ll_auto_login;
	private EditText et_login_name;
	private EditText et_pwd;
	/**
	 * Set by checkLogin as it validates, and read by onClick only after checkLogin returns true.
	 */
	private String login_name;
	private String login_password;
	private TextView forget_pwd;
	private SharedPreferences sp;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login);
	}
	
	@Override
	protected void init() {
		btn_back = (Button) this.findViewById(R.id.btn_back);
		tv_title= (TextView) this.findViewById(R.id.tv_title);
		btn_register= (Button) this.findViewById(R.id.btn_register);
		btn_login= (Button) this.findViewById(R.id.btn_login);
		cb_auto_login= (CheckBox) this.findViewById(R.id.cb_auto_login);
		ll_auto_login= (LinearLayout) this.findViewById(R.id.ll_auto_login);
		et_login_name= (EditText) this.findViewById(R.id.et_login_name);
		et_pwd= (EditText) this.findViewById(R.id.et_pwd);
		forget_pwd= (TextView) this.findViewById(R.id.tv_forget_pwd);
		forget_pwd.setTextColor(Color.BLUE);
		forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		// Private preferences holding the last login name and the password, which is kept only
		// when auto-login was checked.
		sp=getSharedPreferences("autoLogin", MODE_PRIVATE);
		
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvania.citysoft.logout");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_auto_login.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.user_login);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}else if (v.getId() == R.id.btn_register) {//注册
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
		}else if (v.getId() == R.id.btn_login) {//登录
			if(checkLogin()){
				// The name is saved on every login that passes validation. With auto-login
				// unchecked, the stored password is overwritten with an empty string, so an
				// earlier saved password does not survive.
				SharedPreferences.Editor editor = sp.edit();//获取编辑器
				editor.putString("login_name", login_name);
				// 只有自动登录才需要保存密码
				editor.putString("login_password", cb_auto_login.isChecked() ? login_password : "");
				editor.commit();//提交修改
				// The user object comes from the inherited location through getUser_2 and gets the
				// validated name and password. The checkbox and configSp are passed on to the
				// ticket request as they are.
				currentUser = location.getUser_2();
				currentUser.setLoginName(login_name);
				currentUser.setPasswrod(login_password);
				LoginManager.getInstance().getAccessTicket(currentUser,LoginActivity.this,cb_auto_login,configSp,true);
			}
		}else if (v.getId() == R.id.ll_auto_login) {//自动登录设置
			// Toggling from the surrounding row lets a tap anywhere on the row switch auto-login,
			// not only a tap on the small box.
			if (cb_auto_login.isChecked()) {
				cb_auto_login.setChecked(false);
			}else {
				cb_auto_login.setChecked(true);
			}
		}else if (v.getId() == R.id.tv_forget_pwd) {//找回密码
			Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
		}
	}

	/**
	 * 登录 验证
	 */
	private boolean checkLogin() {
		// Checks run in order and stop at the first failure, each with its own toast: empty name,
		// isLegal false, checkLegal false, then empty password. For example, a name "  abc  " is
		// trimmed to "abc" before the checks, and a password of only spaces trims to "" and fails.
		boolean ischeck = false;
		login_name = et_login_name.getText().toString().trim();// 获取登录名
		if (login_name != null && !"".equals(login_name)) {
			if (!MyTools.isLegal(login_name)) {
				PromptManager.showToastAtPostion(getApplicationContext(), "登录名超过十位");
			} else if (!MyTools.checkLegal(login_name)) {
				PromptManager.showToastAtPostion(getApplicationContext(), "您输入的登录名包含非法字符");
			}else {
				login_password = et_pwd.getText().toString().trim();// 获取密码
				if (login_password != null && !"".equals(login_password)) {
					ischeck = true;
				} else {
					PromptManager.showToastAtPostion(getApplicationContext(), "密码不能为空");
				}
			}
		} else {
			PromptManager.showToastAtPostion(getApplicationContext(), "登录名不能为空");
		}
		return ischeck;
	}
	
	/**
	 * On the logout broadcast, it empties and re-enables both input fields and the login controls.
	 * It also blanks both saved preference values, so no stored credentials remain.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			et_login_name.setText("");
			et_login_name.setEnabled(true);
			et_pwd.setText("");
			et_pwd.setEnabled(true);
			ll_auto_login.setEnabled(true);
			btn_login.setEnabled(true);
			SharedPreferences.Editor editor = sp.edit();//获取编辑器
			editor.putString("login_name", "");
			editor.putString("login_password", "");
			editor.commit();//提交修改
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		// Closes any loading dialog PromptManager still shows when the screen is destroyed.
		PromptManager.closeLoadDataDialog();//关闭加载数据对话框
	}
}
