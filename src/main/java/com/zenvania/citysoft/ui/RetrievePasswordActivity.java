/*
 * Lets a user ask for a password reset by login name and email. onClick checks both fields
 * locally, sets the access ticket on the engine and sends one request with a progress message. On
 * success the handler reads the boolean body of the reply: true closes the screen and tells the
 * user to check their mail, false shows a failure toast. On failure the server's message is shown.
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
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码界面
 *
 */
public class RetrievePasswordActivity extends HideSoftKeyBaseActivity {

	// 返回按钮、找回密码按钮对象
	private Button btn_back, btn_retrieve_password;
	// 帐号和邮箱输入框
	private EditText login_name, email;
	//标题名称
	private TextView tv_title;
	// 请求结果码
	private static final int SUBMIT_COMMENT_SUCCESS = 5;
	/**
	 * The handler uses these codes to pick the reply branch.
	 */
	private static final int SUBMIT_COMMENT_FAIL = 6;
	// 引擎
	private RegisterEngine engine;
	// 请求参数共用
	private Map<String, Object> reqParam = new HashMap<String, Object>();

	// handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			switch (msg.what) {
			case SUBMIT_COMMENT_FAIL: {
				// Unlike registration, the server message is parsed only on failure.
				String errorMsg = (String) ResultParse.getInstance().parse_rtnCode(rtn_json).get("rtnMsg");
				PromptManager.showToastAtPostion(RetrievePasswordActivity.this, errorMsg);
				break;
			}
			case SUBMIT_COMMENT_SUCCESS: {
				boolean result=false;
				try {
					// If the JSON cannot be parsed or lacks a boolean body, result stays false and
					// the failure toast is shown.
					result = MyTools.getBooleanValue(new JSONObject(rtn_json), "body");
				} catch (Exception e) {
					e.printStackTrace();
				} 
				if(result){
					finish();
					PromptManager.showToastAtPostion(RetrievePasswordActivity.this, "请查收邮件");
					overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
				}else{
					PromptManager.showToastAtPostion(RetrievePasswordActivity.this, "找回密码失败");
				}
				break;
			}
			}
		}
	};
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_retrieve_password);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_retrieve_password = (Button) findViewById(R.id.btn_retrieve_password);
		login_name = (EditText) findViewById(R.id.et_login_name);
		email=(EditText) findViewById(R.id.et_email);
		tv_title = (TextView) findViewById(R.id.tv_title);
		engine=new RegisterEngineImpl();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_retrieve_password.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.retrieve_password);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,
					R.anim.zjg_slider_in_2);
		} else if (v.getId() == R.id.btn_retrieve_password) {// 找回密码
			// The raw, untrimmed text is what gets both validated and sent, so "  bob" passes the
			// empty check and goes out with its spaces.
			String str_login_name=login_name.getText().toString();
			String str_email=email.getText().toString();
			// The && stops at the first failed check, so the email is tested only after the login
			// name passes, and at most one toast appears.
			if(checkLoginName(str_login_name)&&checkEmail(str_email)){
				reqParam.clear();
				reqParam.put("url", GloableParams.RETRIEVE_PASSWORD);
				reqParam.put("login", str_login_name);
				reqParam.put("mail", str_email);
				// The engine is given the global access ticket before the request that carries it.
				engine.setAccessTicket(GloableParams.ACCESSTICKET);
				// Unlike the register screen, a "处理中..." message is passed for this request.
				DataManager.getInstance().getServiceData(RetrievePasswordActivity.this, engine, handler, reqParam, SUBMIT_COMMENT_SUCCESS, SUBMIT_COMMENT_FAIL, "处理中...", null);
			}
		}
	}

	/**
	 * 检查登录名是否符合规则
	 */
	private boolean checkLoginName(String str_login_name) {
		// Same three login-name rules as registration: not blank, passes isLegal, passes
		// checkLegal.
		boolean result=false;
		if (str_login_name == null || "".equals(str_login_name.trim())) {
			PromptManager.showToastAtPostion(getApplicationContext(),
					"登录名不能为空");
		} else if (!MyTools.isLegal(str_login_name)) {
			PromptManager.showToastAtPostion(getApplicationContext(),
					"登录名超过十位");
		} else if (!MyTools.checkLegal(str_login_name)) {
			PromptManager.showToastAtPostion(getApplicationContext(),
					"您输入的登录名包含非法字符");
		} else {
			result=true;
		}
		return result;
	}

	/**
	 * 检查邮箱是否符合规则
	 */
	private boolean checkEmail(String str_email) {
		boolean result = false;
		// Email is required here; an empty string reaches checkEmail rather than being skipped as
		// on the register screen.
		if (MyTools.checkEmail(str_email)) {
			result = true;
		} else {
			PromptManager.showToastAtPostion(getApplicationContext(),
					"请输入正确的邮箱名");
		}

		return result;
	}

}
