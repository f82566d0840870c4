/*
 * Settings screen that routes taps on its rows to other screens and runs a remote version check.
 * init looks up the views and creates the engine, and this has to happen before setListener and
 * fillData use them. Message settings and feedback need a non-blank GloableParams.ACCESSTICKET;
 * otherwise a confirm dialog offers the login screen. The update row sends a request through
 * DataManager with this activity's handler. A CHECK_SUCESS reply is then parsed by the same engine
 * into version data and handed to UpdataVersionUtil.
 */
package com.zenvania.citysoft.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.engine.BaseEngine;
import com.zenvania.citysoft.engine.impl.BaseEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;
import com.zenvania.citysoft.util.version.UpdataVersionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SettingActivity extends BaseActivity {

    /**
     * Version fields parsed from the last check reply. They are kept across checks, so a reply
     * that fails to parse leaves the earlier result in place, which is null before any successful
     * parse.
     */
    private HashMap<String, String> data;
    private static final int CHECK_SUCESS = 10;
    private static final int CHECK_FAIL = 11;

    private Button btn_back;
    private TextView tv_title;
    private RelativeLayout rl_msg_setting, rl_feedback, rl_about, rl_update, rl_questions;

    private BaseEngine engine;
    private Map<String, Object> reqParam = new HashMap<String, Object>();
    /**
     * Receives the check-version result and reads msg.obj as the raw JSON string. Only
     * CHECK_SUCESS is acted on; CHECK_FAIL and any other code fall through to default and do
     * nothing here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String rtn_json = (String) msg.obj;
            switch (msg.what) {
                case CHECK_SUCESS:
                    try {
                        data = engine.getRemoteVersion(rtn_json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This also runs after a JSONException, and then data holds whatever the
                    // previous check left, or null.
                    new UpdataVersionUtil(SettingActivity.this, data, true);//获取最新版本号

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void init() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_msg_setting = (RelativeLayout) findViewById(R.id.rl_msg_setting);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_questions = (RelativeLayout) findViewById(R.id.rl_questions);
        engine = new BaseEngineImpl();

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(this);
        rl_msg_setting.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_questions.setOnClickListener(this);

    }

    @Override
    protected void fillData() {
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.system_setting);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {//返回
            finish();
            // Uses the reverse slide pair, so closing looks opposite to the forward screens opened
            // below with zjg_slider_in and zjg_slider_out.
            overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);

        } else if (view.getId() == R.id.rl_msg_setting) {//消息设置
            // A ticket that is null, empty or only whitespace counts as logged out. For example "
            // " trims to "" and leads to the login prompt instead of MessageSettingActivity.
            if (GloableParams.ACCESSTICKET == null || "".equals(GloableParams.ACCESSTICKET.trim())) {
                login();
            } else {
                Intent i = new Intent(SettingActivity.this, MessageSettingActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
            }

        } else if (view.getId() == R.id.rl_feedback) {//意见反馈
            if (GloableParams.ACCESSTICKET == null || "".equals(GloableParams.ACCESSTICKET.trim())) {
                login();
            } else {
                Intent i = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
            }

        } else if (view.getId() == R.id.rl_about) {//关于
            Intent i = new Intent(SettingActivity.this, AboutActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);

        } else if (view.getId() == R.id.rl_update) {//检查更新
            // Taps that come in quick succession are dropped, so a burst of taps sends only one
            // version request.
            if (!MyTools.isFastDoubleClick()) {
                checkVersion();
            }
        } else if (view.getId() == R.id.rl_questions) {//常见问题
            Intent i = new Intent(SettingActivity.this, QuestionsActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);

        }
    }

    private void checkVersion() {
        // reqParam is a shared field, so it is cleared first to drop keys from any earlier request
        // before url and machineType are set.
        reqParam.clear();
        reqParam.put("url", GloableParams.CHECK_VERSION);
        reqParam.put("machineType", "002");// 安卓:002
        // CHECK_SUCESS and CHECK_FAIL are passed as the message codes that handler switches on;
        // the string is the progress text shown while checking.
        DataManager.getInstance().getServiceData(this, engine, handler, reqParam,
                CHECK_SUCESS, CHECK_FAIL, "正在检查版本...", "false");

    }

    private void login() {
        // The listener is registered on PromptManager before the dialog is shown, so confirming in
        // that dialog opens the login screen.
        PromptManager.setMyOnClickListener(new PromptManager.MyOnClickListener() {
            @Override
            public void doSomething() {// 跳到登录

                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // The animation is handed to MainActivity.AnimCommon, rather than applied with
                // overridePendingTransition after startActivity as the other screens here do.
                MainActivity.AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
                startActivity(intent);

            }

        });
        PromptManager.showDefaultDialog(SettingActivity.this, getResources().getString(R.string.login_notifaction),
                getResources().getString(R.string.btn_affirm), getResources().getString(R.string.btn_cancle));

    }

}
