/*
 * Personal-center menu screen. Each menu row opens its screen only when GloableParams.ACCESSTICKET
 * is non-blank; otherwise a confirm dialog offers LoginActivity. Login state lives in isLogin,
 * which onStart recomputes from the ticket and a broadcast receiver updates on login, logout and
 * inspection-count events. The receiver is registered in init and unregistered in onDestroy. Users
 * with permission "3" also see the inspection row and a badge with the pending count, which comes
 * from GloableParams, the MyInspectActivity result or the count broadcast.
 */
package com.zenvania.citysoft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.manager.LoginManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;

/**
 * 我的
 * @ClassName:		MyCenterActivity 
 */
public class MyCenterActivity extends BaseActivity{
	/**
	 * Chooses what the login/logout button does: log out through LoginManager when true, open
	 * LoginActivity when false.
	 */
	private boolean isLogin;
	
	private Button btn_left;//设置按钮
	private Button btn_loginout;//退出登录按钮
	private RelativeLayout rl_my_inspect;//我的巡查
	private RelativeLayout rl_my_publish;//我的发布
	private RelativeLayout rl_my_attention;//我的关注
	private RelativeLayout rl_my_info;//我的资料
	private RelativeLayout rl_updata_pwd;//修改密码
	/**
	 * Badge showing GloableParams.INSPECT_ADD_VERIFICATION_SIZE. It stays hidden until the count
	 * is non-zero.
	 */
	private Button btn_inspect_size;//待审核巡查数
	
	private View v_line;
	
	private User user;
	
	private MyBroadcastReceiver receiver;//广播接收者
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_center);
	}

	@Override
	protected void init() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		rl_my_inspect = (RelativeLayout) findViewById(R.id.rl_my_inspect);
		rl_my_publish = (RelativeLayout) findViewById(R.id.rl_my_publish);
		rl_my_attention = (RelativeLayout) findViewById(R.id.rl_my_attention);
		rl_my_info = (RelativeLayout) findViewById(R.id.rl_my_info);
		rl_updata_pwd = (RelativeLayout) findViewById(R.id.rl_updata_pwd);
		btn_inspect_size = (Button) findViewById(R.id.btn_inspect_size);
		v_line = (View) findViewById(R.id.v_line);

		// Read once here and read again only when a login broadcast arrives, so loginIn checks
		// this user's permission.
		user = ((MyLocation)getApplication()).getUser_2();
		
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver handles these three actions and no others.
		filter.addAction("com.zenvania.citysoft.logout");
		filter.addAction("com.zenvania.citysoft.login");
		filter.addAction("com.zenvania.citysoft.inspect.count");
		registerReceiver(receiver, filter);
	}


	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		rl_my_inspect.setOnClickListener(this);
		rl_my_publish.setOnClickListener(this);
		rl_my_attention.setOnClickListener(this);
		rl_my_info.setOnClickListener(this);
		btn_loginout.setOnClickListener(this);
		rl_updata_pwd.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_left.setVisibility(View.VISIBLE);
		
		loginIn();
	}
	
	/**
	 * 登录
	 */
	private void loginIn(){
		// Only shows things: for permission "3" it reveals the inspection row and switches the
		// publish row's background. Hiding is done in loginOut.
		if("3".equals(user.getPermission())){
			rl_my_inspect.setVisibility(View.VISIBLE);
			rl_my_publish.setBackgroundResource(R.drawable.bg_selector_center_corners);
			v_line.setVisibility(View.VISIBLE);
			// A zero count leaves the badge as it already was; only onActivityResult hides it.
			if(GloableParams.INSPECT_ADD_VERIFICATION_SIZE != 0){
				btn_inspect_size.setVisibility(View.VISIBLE);
				btn_inspect_size.setText(GloableParams.INSPECT_ADD_VERIFICATION_SIZE+"");
			}
		}
	}
	/**
	 * 退出登录
	 */
	private void loginOut(){
		// Reverses loginIn's layout changes but leaves the badge untouched.
		rl_my_inspect.setVisibility(View.GONE);
		rl_my_publish.setBackgroundResource(R.drawable.bg_selector_top_corners);
		v_line.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		// Recomputed each time the screen becomes visible, before super.onStart, so the button
		// text matches the current ticket.
		if(GloableParams.ACCESSTICKET != null && !"".equals(GloableParams.ACCESSTICKET.trim())){
			isLogin = true;
			btn_loginout.setText("退出登录");
		}else{
			isLogin = false;
			btn_loginout.setText("登录");
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_left){
			Intent intent = new Intent(this,SettingActivity.class);
			MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
			startActivity(intent);
		}else if(v.getId() == R.id.rl_my_inspect){

			if(GloableParams.ACCESSTICKET != null && !"".equals(GloableParams.ACCESSTICKET.trim())){
				Intent intent = new Intent(this,MyInspectActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				// Request code 0 is matched in onActivityResult to read back the pending count.
				startActivityForResult(intent,0);
			}else{
				login();
			}
			
		}else if(v.getId() == R.id.rl_my_publish){
			if(GloableParams.ACCESSTICKET != null && !"".equals(GloableParams.ACCESSTICKET.trim())){
				Intent intent = new Intent(this,MyPublishActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				startActivity(intent);
			}else{
				login();
			}
			
		}else if(v.getId() == R.id.rl_my_attention){
			if(GloableParams.ACCESSTICKET != null && !"".equals(GloableParams.ACCESSTICKET.trim())){
				Intent intent = new Intent(this,MyAttentionActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				startActivity(intent);
			}else{
				login();
			}
			
		}else if(v.getId() == R.id.rl_my_info){
			if(GloableParams.ACCESSTICKET != null && !"".equals(GloableParams.ACCESSTICKET.trim())){
				Intent intent = new Intent(this,MyInfoActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out); 
				startActivity(intent);	
			}else{
				login();
			}
			
		}else if(v.getId() == R.id.rl_updata_pwd){
			if(GloableParams.ACCESSTICKET != null && !"".equals(GloableParams.ACCESSTICKET.trim())){
				Intent intent = new Intent(this,UpdataPasswordActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out); 
				startActivity(intent);	
			}else{
				login();
			}
		}else if(v.getId() == R.id.btn_loginout){
			if (isLogin) {
				// 注销
				LoginManager.getInstance().logout(this);
			} else {
				// 登入
				Intent intent = new Intent(this, LoginActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in,
						R.anim.zjg_slider_out);
				startActivity(intent);
			}
		}
	}
	
	private void login(){

		// The confirm callback is registered before the dialog is shown. Confirming opens
		// LoginActivity.
		PromptManager.setMyOnClickListener(new PromptManager.MyOnClickListener() {
			
			@Override
			public void doSomething() {
				Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				startActivity(intent);
			}
		});
		PromptManager.showDefaultDialog(this,
				getResources().getString(R.string.login_notifaction), 
				getResources().getString(R.string.btn_affirm), 
				getResources().getString(R.string.btn_cancle));		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 for request 0 is handled, and a missing extra counts as 0. The
		// count is also stored globally so later loginIn calls show it. For example, 3 shows a
		// badge reading "3", while 0 hides the badge.
		if(requestCode == 0 && resultCode == 100){
			int count = data.getIntExtra("count", 0);
			GloableParams.INSPECT_ADD_VERIFICATION_SIZE = count;
			if(count > 0){
				btn_inspect_size.setVisibility(View.VISIBLE);
				btn_inspect_size.setText(count+"");
			}else{
				btn_inspect_size.setVisibility(View.INVISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The count event only refreshes the badge. For the other two actions, a missing
			// isLogin extra defaults to false and is handled as a logout.
			if("com.zenvania.citysoft.inspect.count".equals(intent.getAction())){
				loginIn();
			}else{
				isLogin = intent.getBooleanExtra("isLogin", false);
				if (isLogin) {
					user = ((MyLocation)getApplication()).getUser_2();
					loginIn();
				} else {
					isLogin = false;
					btn_loginout.setText("登录");
					loginOut();
				}
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check plus clearing the field keeps the receiver from being unregistered twice.
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
