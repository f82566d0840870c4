/*
 * Hosts four tabs (home, publish, my center, messages) and keeps count badges on two tab
 * indicators current through server requests. Every request goes through DataManager with the
 * shared reqParam map and reports back to handler with its own success and fail codes. On creation
 * the version is checked. Each show-count or logout broadcast starts the message-count request,
 * and that request's result, success or fail, starts the inspect or verification count request, so
 * the two run one after the other. That second count is also kept in GloableParams and
 * rebroadcast, and onResume redraws its badge from it. Back must be pressed twice within two
 * seconds to end the process.
 */
package com.zenvania.citysoft.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.engine.InspectEngine;
import com.zenvania.citysoft.engine.MyMessageEngine;
import com.zenvania.citysoft.engine.impl.InspectEngineImpl;
import com.zenvania.citysoft.engine.impl.MyMessageEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;
import com.zenvania.citysoft.util.version.UpdataVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 程序主界面
 */
public class MainActivity extends TabActivity {
	/**
	 * These what codes only need to be distinct. Each request hands its own success and fail pair
	 * to DataManager, and handler switches on them.
	 */
	private static final int GET_MSG_COUNT_SUCCESS = 5;//获取消息数量成功
	private static final int GET_MSG_COUNT_FAIL = 10;//获取消息数量失败
	private static final int CHECK_SUCESS = 11;//查询版本成功
	private static final int CHECK_FAIL = 15;//查询版本失败
	private static final int GET_INSPECT_OR_VERIFICATION_COUNTE_SUCCESS = 20;//获取勘察或核查消息数量成功
	private static final int GET_INSPECT_OR_VERIFICATION_COUNT_FAIL = 25;//获取勘察或核查消息数量失败
	
	/**
	 * Static so setCurrentTab can be called without an instance. It holds the host of the most
	 * recently created MainActivity.
	 */
	private static TabHost tabHost; // 用于主界面切换
	private MyMessageEngine engine;
	/**
	 * Reused by every request. Each request method clears it first, so keys such as machineType
	 * from the version check do not linger in later requests.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	/**
	 * Filled by getIndicatorView in the order the tabs are built: index 0 home, 1 publish, 2 my
	 * center, 3 messages. Index 3 shows the message count and index 2 shows the inspect or
	 * verification count.
	 */
	private List<Button> btMessages;
	private HashMap<String, String> data;
	private showMessageCountReceiver showMessageCountReceiver;
	InspectEngine inspectEngine;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			switch (msg.what) {
			case GET_MSG_COUNT_SUCCESS:
				try {
					String msg_count = engine.getMessageCount(rtn_json);//获取消息数量
					// The badge shows only for a non-blank count other than "0". For example, " 0
					// " trims to "0" and hides the badge, while "4" shows 4.
					if(msg_count!=null&&!"".equals(msg_count.trim())&&!"0".equals(msg_count.trim())){
						btMessages.get(3).setVisibility(View.VISIBLE);
						btMessages.get(3).setText(msg_count);
					}else{
						btMessages.get(3).setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both success and failure, so the second count request is always
				// chained behind the first one's result.
				getInspectOrVerificationCount();
				break;
			case GET_MSG_COUNT_FAIL:
				getInspectOrVerificationCount();
				break;
			case CHECK_SUCESS:
				try {
					// If parsing throws, data keeps its earlier value (null before any successful
					// parse), and that value is still passed to UpdataVersionUtil.
					data = engine.getRemoteVersion(rtn_json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    new UpdataVersionUtil(MainActivity.this, data,false);
				break;
			case CHECK_FAIL:
				break;
			case GET_INSPECT_OR_VERIFICATION_COUNTE_SUCCESS:
				try {
					String count = inspectEngine.getInspectOrVerificationCount(rtn_json);//获取消息数量
					if(count!=null&&!"".equals(count.trim())&&!"0".equals(count.trim())){
						btMessages.get(2).setVisibility(View.VISIBLE);
						btMessages.get(2).setText(count);
						// For example, with count "3" the badge shows 3, the global becomes 3, and
						// an inspect.count broadcast carries the int extra count=3. A blank or "0"
						// count only hides the badge and leaves the global as it is.
						GloableParams.INSPECT_ADD_VERIFICATION_SIZE=Integer.parseInt(count);
						Intent intent = new Intent();
						intent.putExtra("count", GloableParams.INSPECT_ADD_VERIFICATION_SIZE);
						intent.setAction("com.zenvania.citysoft.inspect.count");
						sendBroadcast(intent);
					}else{
						btMessages.get(2).setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_INSPECT_OR_VERIFICATION_COUNT_FAIL:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btMessages = new ArrayList<Button>();
		// Assigned before the tabs are built, which is what lets the static setCurrentTab reach
		// this host.
		tabHost = getTabHost();
		TabHost.TabSpec tab_home = tabHost.newTabSpec("home");
		TabHost.TabSpec tab_publish = tabHost.newTabSpec("publish");
		TabHost.TabSpec tab_my_center = tabHost.newTabSpec("my_center");
		TabHost.TabSpec tab_my_msg = tabHost.newTabSpec("my_msg");
		tab_home.setIndicator(getIndicatorView(R.drawable.zjg_home,getString(R.string.home), false));
		tab_publish.setIndicator(getIndicatorView(R.drawable.zjg_publish,getString(R.string.publish), false));
		tab_my_center.setIndicator(getIndicatorView(R.drawable.zjg_my_center,getString(R.string.my_center), false));
		// The indicators are built in tab order, and that order fixes which btMessages index
		// belongs to which tab.
		tab_my_msg.setIndicator(getIndicatorView(R.drawable.zjg_my_msg,getString(R.string.message), true));
		tab_home.setContent(new Intent(this, HomeActivity.class));
		tab_publish.setContent(new Intent(this, PublishActivity.class));
		tab_my_center.setContent(new Intent(this, MyCenterActivity.class));
		tab_my_msg.setContent(new Intent(this, NewMessageActivity.class));
		tabHost.setFocusable(true);
		tabHost.addTab(tab_home);
		tabHost.addTab(tab_publish);
		tabHost.addTab(tab_my_center);
		tabHost.addTab(tab_my_msg);
		engine = new MyMessageEngineImpl();
		inspectEngine=new InspectEngineImpl();
		checkVersion();
		showMessageCountReceiver = new showMessageCountReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvania.citysoft.show.msg.count");
		filter.addAction("com.zenvania.citysoft.logout");
		// Both actions refresh the badges. After a logout the ticket is expected to be blank, and
		// the receiver then hides them.
		registerReceiver(showMessageCountReceiver, filter);
		
		//消息Tab点击监听：未登录时不切换
		getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				if("".equals(GloableParams.ACCESSTICKET.trim())){
					PromptManager.showToast(MainActivity.this, "您还未登录，请先登录");
				}else{
					tabHost.setCurrentTab(3);
				}
			}
		});
	}

	/**
	 * 检查版本
	 */
	private void checkVersion() {
	    reqParam.clear();
	    reqParam.put("url", GloableParams.CHECK_VERSION);
	    // The version check sends machineType "002" along with the URL, and passes "false" as
	    // DataManager's last argument.
	    reqParam.put("machineType", "002");
	    DataManager.getInstance().getServiceData(MainActivity.this, engine, handler, reqParam, CHECK_SUCESS, CHECK_FAIL, null, "false");
	}
	
	/**
	 * 获取消息数量
	 */
	private void getMyMessageSize() {
        reqParam.clear();
        reqParam.put("url", GloableParams.GET_MSG_COUNT);
        // The ticket is set on the shared engine here. getInspectOrVerificationCount uses the same
        // engine right after this request and does not set a ticket itself.
        engine.setAccessTicket(GloableParams.ACCESSTICKET);
        DataManager.getInstance().getServiceData(MainActivity.this, engine, handler, reqParam, GET_MSG_COUNT_SUCCESS, GET_MSG_COUNT_FAIL, null, null);
	}

	/**
	 * 获取勘察或核查消息数量
	 */
	private void getInspectOrVerificationCount() {
        reqParam.clear();
        reqParam.put("url", GloableParams.GET_INSPECT_OR_VERIFICATION_COUNT);
        DataManager.getInstance().getServiceData(MainActivity.this, engine, handler, reqParam, GET_INSPECT_OR_VERIFICATION_COUNTE_SUCCESS, GET_INSPECT_OR_VERIFICATION_COUNT_FAIL, null, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A one-shot request, set from outside, to open the messages tab. It is consumed and reset
		// on the next resume.
		if (isSelectTabThree) {
			setCurrentTab(3);
			isSelectTabThree = false;
		}
		// Only when logged in, badge 2 is redrawn from the global count, so a count received while
		// another screen was on top shows on return.
		if(!"".equals(GloableParams.ACCESSTICKET.trim())){
			if(GloableParams.INSPECT_ADD_VERIFICATION_SIZE!=0){
				btMessages.get(2).setVisibility(View.VISIBLE);
			    btMessages.get(2).setText(GloableParams.INSPECT_ADD_VERIFICATION_SIZE+"");
			}else{
				btMessages.get(2).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		// A transition stored with AnimCommon.set is applied on the next pause only, and only if
		// both values are nonzero; it is then cleared.
		if ((AnimCommon.in != 0) && (AnimCommon.out != 0)) {
			super.overridePendingTransition(AnimCommon.in, AnimCommon.out);
			AnimCommon.clear();
		}
		super.onPause();
	}

	/************************ TabHost 相关操作 ************************/
	/**
	 * 设置Tab高亮状态
	 * @param indext 索引位置
	 */
	public static void setCurrentTab(int indext) {
		// Does nothing until a MainActivity has created its tab host.
		if (tabHost != null) {
			tabHost.setCurrentTab(indext);
		}
	}

	public static boolean isSelectTabThree = false;// 记录恢复时是否切换到第四个Tab

	/**
	 * Inflates one tab_item indicator with the icon and name. Its badge button is appended to
	 * btMessages, so call order decides the badge's index.
	 */
	private View getIndicatorView(int iconId, String tabName, boolean isShow) {
		View view = View.inflate(this, R.layout.tab_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_tab_icon);
		iv.setImageResource(iconId);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab_name);
		tv.setText(tabName);
		Button bt_message_size = (Button) view.findViewById(R.id.bt_message_size);
		btMessages.add(bt_message_size);
		return view;
	}

	/*********************** Activity 转场动画 相关操作 ************************/
	public static class AnimCommon {
		public static int in = 0;
		public static int out = 0;

		public static void set(int in, int out) {
			AnimCommon.in = in;
			AnimCommon.out = out;
		}

		public static void clear() {
			AnimCommon.in = 0;
			AnimCommon.out = 0;
		}
	}

	private class showMessageCountReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// When logged in, it starts the message-count request, which chains the second count.
			// When logged out, it hides both badges. Either way the global inspect count is reset
			// to 0, so onResume hides badge 2 until a non-zero count is stored again.
			if(!"".equals(GloableParams.ACCESSTICKET.trim())){
				getMyMessageSize();
			}else{
				btMessages.get(3).setVisibility(View.GONE);
				btMessages.get(2).setVisibility(View.GONE);
			}
			GloableParams.INSPECT_ADD_VERIFICATION_SIZE=0;
		}
	}

	@Override
	protected void onDestroy() {
		PromptManager.closeLoadDataDialog();
		if (showMessageCountReceiver != null) {
			unregisterReceiver(showMessageCountReceiver);
			showMessageCountReceiver = null;
		}
		super.onDestroy();
	}
	
    /**
     * True during the two seconds after the first back press.
     */
    private boolean finishCount = false;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
	    // Only the first back-key ACTION_DOWN (no auto-repeat) is handled and consumed here. Every
	    // other event, including the back key's release, goes to the default dispatch.
	    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
		   if (finishCount) {
		      // A second press inside the window sends an empty message from a new thread.
		      // finishHandler handles it on the main thread and calls System.exit(0).
		      new Thread() {
			     public void run() {
			        Message msg = finishHandler.obtainMessage();
			        finishHandler.sendMessage(msg);
			      }
			   }.start();
			} else {
				finishCount = true;
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				// The flag is cleared after 2000 ms. For example, presses at 0 s and 1.5 s exit,
				// while presses at 0 s and 2.5 s only show the toast again.
				new Handler().postDelayed(new Runnable() {
				    public void run() {
				        finishCount = false;
				    }
				},2000L);
			}
		} else {
		     ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			System.exit(0);
			MainActivity.this.overridePendingTransition(0, R.anim.zjg_exit);
		}
	};
}
