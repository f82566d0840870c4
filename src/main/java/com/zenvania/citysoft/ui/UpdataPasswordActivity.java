/*
 * Change-password screen. checkInfo validates the three inputs and stores the trimmed old and new
 * passwords in fields; onClick then sends both as SHA-1 hashes with the current access ticket
 * through DataManager. The reply comes back to handler, where a body of "true" counts as success.
 * On success the saved auto-login password is replaced with the new one when auto-login is on, or
 * cleared when it is off, before the screen closes. Other replies show the server's rtnMsg as a
 * toast.
 */
package com.zenvania.citysoft.ui;

import android.content.SharedPreferences;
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
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.SHA1Util;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPasswordActivity extends HideSoftKeyBaseActivity {

	private Button btn_back, btn_updata_password;
	private TextView tv_title;
	private EditText et_old_pwd, et_new_pwd, et_affirm_pwd;

	private static final int UPDATA_PASSWORD_SUCCESS = 5;
	private static final int UPDATA_PASSWORD_FAIL = 6;

	private RegisterEngine engine;
	private Map<String, Object> reqParam = new HashMap<String, Object>();

	private String oldPwd, newPwd;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is taken as the raw JSON reply for both result codes.
			String rtn_json = (String) msg.obj;
			System.out.println("rtn_jsonrtn_json : " + rtn_json);
			switch (msg.what) {
			case UPDATA_PASSWORD_SUCCESS:
				try {
					// A missing "body" key or text that cannot be parsed throws JSONException. It
					// is caught below, so no toast is shown in that case.
					if (isSuccess(rtn_json)) {
						SharedPreferences sp = getSharedPreferences("autoLogin",
								MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						// Reads the inherited configSp flag. With auto-login on, the new password
						// is stored, and SplashActivity uses it at the next launch; otherwise the
						// stored value becomes "".
						edit.putString("login_password", configSp.getBoolean("autoLogin", false) ? newPwd : "");
						// commit writes synchronously, so the value is saved before finish is
						// called.
						edit.commit();
						PromptManager.showToastAtPostion(
								UpdataPasswordActivity.this, "修改成功");
						finish();
						overridePendingTransition(R.anim.zjg_slider_out_2,
								R.anim.zjg_slider_in_2);
					} else {
						// 字段错误提示
						@SuppressWarnings("unchecked")
						String errorMsg = (String) ResultParse.getInstance()
								.parse_rtnCode(rtn_json).get("rtnMsg");
						PromptManager.showToastAtPostion(
								UpdataPasswordActivity.this, errorMsg);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Failure code: the text under rtnMsg from ResultParse is shown as it is.
			case UPDATA_PASSWORD_FAIL:
				// 字段错误提示
				@SuppressWarnings("unchecked")
				String errorMsg = (String) ResultParse.getInstance()
						.parse_rtnCode(rtn_json).get("rtnMsg");
				PromptManager.showToastAtPostion(UpdataPasswordActivity.this,
						errorMsg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compares the trimmed string under "body" with "true". So " true " succeeds, while "TRUE" or
	 * "false" does not.
	 */
	private boolean isSuccess(String rtn_json) throws JSONException {
		JSONObject jsonObject = new JSONObject(rtn_json);
		String rtnData = jsonObject.getString("body");
		if ("true".equals(rtnData.trim())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_updata_password);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_affirm_pwd = (EditText) findViewById(R.id.et_affirm_pwd);

		btn_updata_password = (Button) findViewById(R.id.btn_updata_password);

		engine = new RegisterEngineImpl();

	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_updata_password.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.updata_pwd);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {// 返回
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,
					R.anim.zjg_slider_in_2);

		} else if (view.getId() == R.id.btn_updata_password) {// 修改密码
			// checkInfo must run first, because it fills oldPwd and newPwd, which the next lines
			// read.
			if (checkInfo()) {
				reqParam.clear();
				reqParam.put("url", GloableParams.UPDATA_PASSWORD);
				reqParam.put("oldPwd", SHA1Util.encodeSHA1(oldPwd));
				reqParam.put("newPwd", SHA1Util.encodeSHA1(newPwd));
				// The engine carries the ticket that GloableParams.ACCESSTICKET holds at the
				// moment of the click.
				engine.setAccessTicket(GloableParams.ACCESSTICKET);
				DataManager.getInstance().getServiceData(
						UpdataPasswordActivity.this, engine, handler,
						reqParam, UPDATA_PASSWORD_SUCCESS,
						UPDATA_PASSWORD_FAIL, "处理中...", null);
			}
		}
	}

	/**
	 * The checks run in order and stop at the first failure, each with its own toast: old password
	 * present, new password present, no leading or trailing whitespace, length 6 to 20, and
	 * confirmation present and equal.
	 */
	private boolean checkInfo() {
		boolean isValid = false;
		oldPwd = et_old_pwd.getText().toString().trim();
		if (oldPwd == null || "".equals(oldPwd)) {
			PromptManager.showToastAtPostion(getApplicationContext(), "旧密码不能为空");
			return isValid;
		}
		newPwd = et_new_pwd.getText().toString().trim();
		if (newPwd == null || "".equals(newPwd)) {
			PromptManager.showToastAtPostion(getApplicationContext(), "新密码不能为空");
			return isValid;
		}
		// trim removes only leading and trailing whitespace. So this catches " abc123" (7
		// characters raw, 6 trimmed) but not "abc 123", whose length stays the same.
		if (newPwd.length() < et_new_pwd.getText().toString().length()) {
			PromptManager.showToastAtPostion(getApplicationContext(), "密码不能含有空格");
			return isValid;
		}
		// The bounds are inclusive: 6 and 20 characters pass, while 5 and 21 fail.
		if (newPwd.length() < 6 || newPwd.length() > 20) {
			PromptManager
					.showToastAtPostion(getApplicationContext(), "密码只能在6-20个字符之间");
			return isValid;
		}

		// The confirmation is trimmed before the comparison, so whitespace around it is ignored.
		String login_password_rep = et_affirm_pwd.getText().toString().trim();
		if (login_password_rep == null || "".equals(login_password_rep)) {
			PromptManager.showToastAtPostion(getApplicationContext(), "确认密码不能为空");
			return isValid;
		}
		if (!newPwd.equals(login_password_rep)) {
			PromptManager.showToastAtPostion(getApplicationContext(),
					"两次密码输入不一致");
			return isValid;
		}
		return true;

	}
}
