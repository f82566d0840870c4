/*
 * Lets the logged-in user turn push messages on or off. fillData asks the server for the current
 * setting, and handler checks rb_yes or rb_no from the reply. Tapping either radio button sends
 * the matching status, "0" to receive or "1" not to receive, and a successful update shows a
 * confirmation. Both requests share reqParam and the engine, which receives the current access
 * ticket before each call.
 */
package com.zenvania.citysoft.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.engine.SettingEngine;
import com.zenvania.citysoft.engine.impl.SettingEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息推送设置界面
 */
public class MessageSettingActivity extends BaseActivity {
	private static final int GET_MSG_STATUS_SUCCESS = 5;
	private static final int GET_MSG_STATUS_FAIL = 10;
	private static final int UPDATA_MSG_STATUS_SUCCESS = 15;
	private static final int UPDATA_MSG_STATUS_FAIL = 20;
	private Button btn_back; 
	private TextView tv_title;
	private RadioButton rb_yes;
	private RadioButton rb_no;
	private SettingEngine engine;
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			System.out.println("rtn_json : "+rtn_json);
			switch (msg.what) {
			case GET_MSG_STATUS_SUCCESS:
				try {
					// A parsing exception and a failed request both fall back to checking rb_yes,
					// so "receive" is what the screen shows by default.
					if(engine.getMessageStatus(rtn_json)){//获取当前是否接收推送消息，true：0，false：1
						rb_yes.setChecked(true);
					}else{
						rb_no.setChecked(true);
					}
				} catch (Exception e) {//默认是0： 接收
					rb_yes.setChecked(true);
					e.printStackTrace();
				}
				break;
			case GET_MSG_STATUS_FAIL:
				rb_yes.setChecked(true);
				break;
			case UPDATA_MSG_STATUS_SUCCESS:
				PromptManager.showConfirmAlert(MessageSettingActivity.this, "设置成功");
				break;
			// A failed update shows nothing and leaves the radio buttons as the user tapped them.
			case UPDATA_MSG_STATUS_FAIL:
				break;
			}
		};
	};
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_msg_setting);
	}

	@Override
	protected void init() {
		btn_back = (Button) this.findViewById(R.id.btn_back);
		tv_title= (TextView) this.findViewById(R.id.tv_title);
		rb_yes= (RadioButton) this.findViewById(R.id.rb_yes);
		rb_no= (RadioButton) this.findViewById(R.id.rb_no);
		engine = new SettingEngineImpl();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		rb_yes.setOnClickListener(this);
		rb_no.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.setting_msg);
	    // The status request is sent as soon as the screen fills its data, so the checked button
	    // reflects the server reply once it arrives.
	    reqParam.clear();
        reqParam.put("url", GloableParams.GET_MSG_STATUS);
        engine.setAccessTicket(GloableParams.ACCESSTICKET);
        DataManager.getInstance().getServiceData(MessageSettingActivity.this, engine, handler, reqParam, GET_MSG_STATUS_SUCCESS, GET_MSG_STATUS_FAIL, null, "false");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}else if (view.getId() == R.id.rb_yes) {
			// isFastDoubleClick drops rapid repeat taps, so one quick burst sends a single update.
			// Tapping the already checked button still sends a request.
			if (!MyTools.isFastDoubleClick()) {
				updataStatus("0");//0：接收
			}
		}else if (view.getId() == R.id.rb_no) {
			if (!MyTools.isFastDoubleClick()) {
				updataStatus("1");//1：不接收
			}
		}
	}
	
	/**
	 * 修改状态
	 * @param status ：0：接收；1：不接收
	 */
	private void updataStatus(String status) {
        // The map is cleared so only this call's url and status go out; status is "0" or "1" as
        // passed from onClick.
        reqParam.clear();
        reqParam.put("url", GloableParams.UPDATA_MSG_STATUS);
        reqParam.put("status", status);
        engine.setAccessTicket(GloableParams.ACCESSTICKET);
        DataManager.getInstance().getServiceData(MessageSettingActivity.this, engine, handler, reqParam, UPDATA_MSG_STATUS_SUCCESS, UPDATA_MSG_STATUS_FAIL, null, "false");
	}
}
