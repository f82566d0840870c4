/*
 * Validates a registration form, then registers the user in two chained server calls. A click runs
 * checkRegister, which stores the trimmed login name, password and mail in fields. It then asks
 * the server whether the login name is taken. If the name is free, the handler sends the register
 * request with the SHA-1 hash of the password, the device id and the mail. That reply comes back
 * to the same handler, and success closes the screen. Every reply, good or bad, arrives in the one
 * handler keyed by these request codes.
 */
package com.zenvania.citysoft.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.engine.RegisterEngine;
import com.zenvania.citysoft.engine.impl.RegisterEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.DevicesHelper;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.SHA1Util;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends HideSoftKeyBaseActivity{
	//标题--注册按钮
	private Button btn_back,btn_register;
	//标题名称
	private TextView tv_title;
	//登录名
	private EditText et_login_name;
	//密码
	private EditText et_pwd;
	//确认密码
	private EditText et_old_pwd;
	//邮箱
	private EditText et_mail;
	//Engine
	private RegisterEngine engine;
	//请求参数
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	//请求码
	private static final int CHECK_LOGIN_NAME_SUCCESS = 5;
	/**
	 * The check pair and the register pair let one handler follow which step of the chain replied.
	 */
	private static final int CHECK_LOGIN_NAME_FAIL = 6;
	protected static final int REGISTER_SUCCESS = 10;
	protected static final int REGISTER_FAIL = 11;
	//登录名
	private String login_name;
	//登录密码
	private String login_password;
	//邮箱
	private String mail;

	// handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			// The server message is parsed for every reply before the switch, but only the fail
			// cases show it.
			String errorMsg = (String) ResultParse.getInstance()
					.parse_rtnCode(rtn_json).get("rtnMsg");

			switch (msg.what) {
			case CHECK_LOGIN_NAME_FAIL:
				PromptManager.showToastAtPostion(RegisterActivity.this, errorMsg);
				break;
			case CHECK_LOGIN_NAME_SUCCESS:// 验证登录名是否已被注册
				// A true result means the name is already registered, so the chain stops with a
				// toast.
				if (engine.checkLoginName(rtn_json)) {
					PromptManager.showToastAtPostion(RegisterActivity.this,"登录名已经注册");
				}else{
					// reqParam still holds the check request's url and login, so it is cleared
					// before the register fields are added.
					reqParam.clear();
					reqParam.put("url", GloableParams.REGISTER);
					reqParam.put("login", login_name);
					// The password is sent as its SHA-1 hash; the plain text stays only in
					// login_password.
					reqParam.put("passwd", SHA1Util.encodeSHA1(login_password));
					reqParam.put("machineCode",DevicesHelper.getDevicesId(RegisterActivity.this));
					reqParam.put("mail",mail);
					// This reply also returns to this handler, as REGISTER_SUCCESS or
					// REGISTER_FAIL.
					DataManager.getInstance().getServiceData(RegisterActivity.this, engine, handler, reqParam, REGISTER_SUCCESS, REGISTER_FAIL, null,"false");
				}
				break;
			
			case REGISTER_SUCCESS://注册成功  finish
				// Success just closes the screen with the slide animation and shows no toast.
				RegisterActivity.this.finish();
				overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
				break;
			case REGISTER_FAIL://注册失败
				PromptManager.showToastAtPostion(RegisterActivity.this,errorMsg);
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void init() {
		btn_back=(Button) findViewById(R.id.btn_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_register=(Button) findViewById(R.id.btn_register);
		et_login_name=(EditText) findViewById(R.id.et_login_name);
		et_pwd=(EditText) findViewById(R.id.et_pwd);
		et_old_pwd=(EditText) findViewById(R.id.et_old_pwd);
		et_mail=(EditText) findViewById(R.id.et_mail);
		engine=new RegisterEngineImpl();
	}

	@Override
	protected void setListener() {
		// Both buttons go to onClick, which tells them apart by view id.
		btn_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);

	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.user_register);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}else if(v.getId()==R.id.btn_register){
			//判断字符串正确性
			if(checkRegister()){
				//开始请求网络
				reqParam.clear();
				// Only the login name is sent here; the password waits until the name is known to
				// be free.
				reqParam.put("url", GloableParams.CHECK_LOGIN_NAME);
				reqParam.put("login",login_name);
				DataManager.getInstance().getServiceData(RegisterActivity.this, engine, handler, reqParam, CHECK_LOGIN_NAME_SUCCESS, CHECK_LOGIN_NAME_FAIL, null,"false");
			}
		}

	}
	
	/**
	 * 检查用户输入的结果
	 */
	private boolean checkRegister() {
		// Stays false unless every check passes. Each failed check shows exactly one toast, in
		// this order: name, password, confirmation, then mail.
		boolean result = false;
		// Stored in fields because the handler reads login_name and mail later, when the check
		// reply arrives.
		login_name = et_login_name.getText().toString().trim();
		mail=et_mail.getText().toString().trim();
		if (login_name == null || "".equals(login_name.trim())) {
			PromptManager.showToastAtPostion(getApplicationContext(),
							"登录名不能为空");
		} else if (!MyTools.isLegal(login_name)) {
			PromptManager.showToastAtPostion(getApplicationContext(),
							"登录名超过十位");
		} else if (!MyTools.checkLegal(login_name)) {
			PromptManager.showToastAtPostion(getApplicationContext(),
					"您输入的用登录名包含非法字符");
		} else {
			login_password = et_pwd.getText().toString().trim();
			if ((login_password == null) || ("".equals(login_password))) {
				PromptManager.showToastAtPostion(getApplicationContext(),
						"密码不能为空");
			}else if(login_password.length()<et_pwd.getText().toString().length()){
				PromptManager.showToastAtPostion(getApplicationContext(),
						"密码不能含有空格");
			} else if ((login_password.length() < 6)
							|| (login_password.length() > 20)) {
				// Bounds apply to the trimmed length and are inclusive, so 6 and 20 are both
				// accepted.
				PromptManager.showToastAtPostion(getApplicationContext(),
						"密码只能在6-20个字符之间");
			} else {
				// et_old_pwd is the confirmation box, and it must equal the password exactly after
				// trimming.
				String login_password_rep = et_old_pwd.getText().toString()
								.trim();
				if ((login_password_rep == null)
								|| ("".equals(login_password_rep))) {
					PromptManager.showToastAtPostion(
									getApplicationContext(), "确认密码不能为空");
				} else if (!login_password.equals(login_password_rep)) {
					PromptManager.showToastAtPostion(
									getApplicationContext(), "两次密码输入不一致");
				}else if (mail != null && mail.trim().length() != 0 && !"".equals(mail.trim())) {
					if (!MyTools.checkEmail(mail)) {
						PromptManager.showToastAtPostion(getApplicationContext(), "请检查邮箱是否正确");
					} else {
						result = true;
					}

				} else {
					result = true;
				}
			}
		}
		return result;

	}

}
