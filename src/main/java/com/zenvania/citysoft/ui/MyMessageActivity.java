/*
 * Shows the user's messages in a pull-to-refresh list with a load-more footer, and opens the
 * detail of a tapped message. Every request goes through getMyMessage or getMicrocosmicInfoByid.
 * Each fills the shared reqParam map and hands it to DataManager with a success code and a fail
 * code, and the handler switches on those same codes. The page index, the isSucessed flag and
 * refdata are state shared between the request builder and the handler. A login broadcast,
 * registered in init and unregistered in onDestroy, reloads the list.
 */
package com.zenvania.citysoft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.adapter.MyMessageAdapter;
import com.zenvania.citysoft.bean.MyMessageBean;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.MyMessageEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.engine.impl.MyMessageEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.ui.custom.RefreshableListView;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.net.GloableParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

public class MyMessageActivity extends BaseActivity implements MyMessageAdapter.OnLoadMoreListener{
	/**
	 * Each request carries one success code and one fail code, and the handler switches on
	 * msg.what, so every value here must differ from the others.
	 */
	private static final int MY_MESSAGE_SCUESS = 5;
	private static final int MY_MESSAGE_FIAL = 10;
	private static final int MY_MESSAGE_LOADMORE_SCUESS = 15;
	private static final int MY_MESSAGE_LOADMORE_FIAL = 20;
	protected static final int MY_MESSAGE_REF_SCUESS = 30;
	protected static final int MY_MESSAGE_REF_FAIL = 25;
	private static final int GET_MICROCOSMIC_BY_ID_SUCCESS = 35;
	private static final int GET_MICROCOSMIC_BY_ID_FAIL = 40;
	private Button btn_left,btn_loadmore;
	private TextView tv_title;
	private RefreshableListView lv_my_message;
	private ProgressBar pb;
	private MyMessageEngine engine;
	private MicrocosmicEngine microcosmicEngine;
	private MyMessageAdapter adapter;
	/**
	 * Mode 1 resets it to 0, mode 2 advances it only after a successful load-more, and mode 3
	 * sends it unchanged.
	 */
	private int index=0;//当前页码,默认为0
	private int pageCount=GloableParams.PAGESIZE;
	private Map<String,Object> reqParam=new HashMap<String, Object>();
	private LinkedList<MyMessageBean> refdata;
	/**
	 * Set to false after a failed load-more, so the next load-more asks for the same page again
	 * instead of skipping it.
	 */
	private boolean isSucessed=true;
	private SharedPreferences sp;
	private MyBroadcastReceiver receiver;
	private boolean isLogin=false;
	/**
	 * Set on item click just before the detail request, and passed to the detail screen when that
	 * request succeeds.
	 */
	private MyMessageBean myBean;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_msg);
	}

	@Override
	protected void init() {
		btn_left=(Button) findViewById(R.id.btn_left);
		tv_title=(TextView) findViewById(R.id.tv_title);
		lv_my_message = (RefreshableListView) findViewById(R.id.lv_my_message);
		engine=new MyMessageEngineImpl();
		microcosmicEngine = new MicrocosmicEngineImpl();
		// The refresh listener writes its start time into these preferences, and the
		// refresh-success branch reads it back.
		sp=getSharedPreferences("weiguan", 0);
		refdata=new LinkedList<MyMessageBean>();
		lv_my_message.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void getDataFromService() {
				SharedPreferences.Editor editor=sp.edit();
				// The time is stored in milliseconds before the request is sent, so the
				// refresh-success branch can show when this refresh began.
				editor.putString("my_message_updatetime_data",new Date().getTime()+"");
				editor.commit();
				getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_REF_SCUESS, MY_MESSAGE_REF_FAIL, 1, 1);
			}
		});
		lv_my_message.setOnItemClickListener(new MyOnItemClickListener());
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvania.citysoft.login");
		// This registration pairs with the unregister in onDestroy.
		registerReceiver(receiver, filter);
	}
	
	//根据caseID查询微观详细信息
	private void getMicrocosmicInfoByid(String id) {
		// reqParam is shared with getMyMessage, so clearing it drops any paging keys before the
		// case id is added.
		reqParam.clear();
		reqParam.put("url",GloableParams.GET_MICROCOSMIC_BY_ID);
		reqParam.put("caseID", id+"");
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		// The reply comes back under the GET_MICROCOSMIC_BY_ID codes, and there microcosmicEngine,
		// not engine, parses it.
		DataManager.getInstance().getServiceData(this, engine, handler,reqParam,GET_MICROCOSMIC_BY_ID_SUCCESS, GET_MICROCOSMIC_BY_ID_FAIL,"正在加载数据...",null);
	}
	
	@Override
	public void loadMore(View view) {
		// The footer views are kept in fields because the handler's load-more branches reset their
		// text and progress bar, so this method must run before either branch.
		btn_loadmore=(Button) view.findViewById(R.id.btn_loadmore);
		pb=(ProgressBar) view.findViewById(R.id.pb);
		btn_loadmore.setText("正在加载数据,请稍候...");
		pb.setVisibility(View.VISIBLE);
		getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_LOADMORE_SCUESS, MY_MESSAGE_LOADMORE_FIAL,1,2);
	}
	
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		// activity_my_msg hides its title bar for NewMessageActivity's page; on its own this screen shows it
		((View) btn_left.getParent()).setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.message);
		// Mode 3 keeps the current index and passes the loading text.
		getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_SCUESS, MY_MESSAGE_FIAL,1,3);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			Intent intent=new Intent(this,SettingActivity.class);
			MainActivity.AnimCommon.set(R.anim.zjg_slider_in,R.anim.zjg_slider_out);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * @param url 访问地址
	 * @param success 成功码
	 * @param fail 失败码
	 * @param type 信息栏目 暂时没用到
	 * @param isLoadMore 是否是加载更多 1=刷新,2=加载更多,3=正常访问
	 */
	private void getMyMessage(String url,int success,int fail,int type,int isLoadMore) {
		// A refresh starts over at page 0 and clears the adapter's load-more state.
		if(isLoadMore==1){//刷新
			index=0;
			if(adapter!=null)adapter.setLoadMoreing(false);
		}
		String msg="正在加载数据...";
		// Load-more passes no loading text. For example, index 0 becomes 1 on a load-more; if page
		// 1 then fails, isSucessed is false and the next call asks for page 1 again.
		if(isLoadMore==2){//加载更多
			msg=null;
			if(isSucessed)//只有当返回成功了才可以index++
				index++;
		}
		reqParam.clear();
		reqParam.put("url", url);
		// This applies only when index has gone negative, and it then forces index to 1.
		if(index<0)index=1;
		reqParam.put("pageIndex", index+"");
		reqParam.put("pageCount", pageCount+"");
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(this, engine, handler,reqParam,success, fail,msg,null);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A new formatter is built for each message, and only the refresh-success branch uses
			// it.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String rtn_json=(String) msg.obj;
			// Every reply is parsed for rtnMsg first, so the fail branches can show the server's
			// message.
			Map<String,Object> rtn_map=ResultParse.getInstance().parse_rtnCode(rtn_json);
			String errorMsg=(String) rtn_map.get("rtnMsg");
			switch (msg.what) {
			case MY_MESSAGE_SCUESS://成功
				try {
					// A non-empty list replaces the rows and installs a new adapter each time. An
					// empty result clears the rows only if an adapter already exists.
					ArrayList<MyMessageBean> tempList=engine.getList(rtn_json);
					if(tempList!=null&&tempList.size()>0){
						if(refdata!=null&&refdata.size()>0){
							refdata.clear();
						}else{
							refdata=new LinkedList<MyMessageBean>();
						}
						refdata.addAll(tempList);
						adapter=new MyMessageAdapter(MyMessageActivity.this, refdata);
						lv_my_message.setAdapter(adapter);
						adapter.setOnLoadMoreListener(MyMessageActivity.this);
						lv_my_message.onRefreshComplete(null);
						adapter.notifyDataSetChanged();
					}else{
						if(adapter!=null){
							if(refdata!=null&&refdata.size()>0)refdata.clear();
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs after the try block, so it runs even when parsing throws.
				PromptManager.closeLoadDataDialog();
				break;
			case MY_MESSAGE_FIAL://失败
				PromptManager.showToastAtPostion(MyMessageActivity.this, errorMsg);
				break;
			case MY_MESSAGE_LOADMORE_SCUESS://更多_成功
				// Resetting the flag lets the next load-more advance the page again after an
				// earlier failure.
				isSucessed=true;
				try {
					// The rows are appended to the same list the adapter holds, so notifying the
					// adapter is enough to redraw.
					refdata.addAll(engine.getList(rtn_json));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(adapter!=null)adapter.notifyDataSetChanged();
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				break;
			case MY_MESSAGE_LOADMORE_FIAL://更多_失败
				// The index stays advanced but is marked failed, so the next load-more resends
				// this page.
				isSucessed=false;
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(MyMessageActivity.this, "加载失败");
				break;
			case MY_MESSAGE_REF_SCUESS://刷新_成功
				try {
					ArrayList<MyMessageBean> tempList=engine.getList(rtn_json);
					// An empty or unparsable refresh reply leaves the current rows in place. The
					// adapter, created here if none exists yet, is notified either way.
					if(tempList!=null&&tempList.size()>0){
						if(refdata!=null&&refdata.size()>0){
							refdata.clear();
						}else if(refdata==null){
							refdata=new LinkedList<MyMessageBean>();
						}
						refdata.addAll(tempList);
						if(adapter==null){
							adapter=new MyMessageAdapter(MyMessageActivity.this, refdata);
							lv_my_message.setAdapter(adapter);
							adapter.setOnLoadMoreListener(MyMessageActivity.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This shows the time saved when the refresh began, or the current time if none
				// was saved. The stored string must hold a long, because Long.parseLong throws
				// otherwise.
				String temp=sdf.format(new Date(Long.parseLong(sp.getString("my_message_updatetime_data", new Date().getTime()+""))));
				lv_my_message.onRefreshComplete(temp);
				if(adapter!=null)adapter.notifyDataSetChanged();
				PromptManager.showToast(MyMessageActivity.this, "刷新完成");
				break;
			case MY_MESSAGE_REF_FAIL://刷新_失败
				lv_my_message.onRefreshComplete(null);
				break;
				
			case GET_MICROCOSMIC_BY_ID_SUCCESS:
				try {
					Intent intent = new Intent(MyMessageActivity.this, MicrocosmicDetailActivity.class);
					// myBean is the row tapped in onItemClick, sent along with the parsed detail.
					intent.putExtra("microcosmicInfo", microcosmicEngine.getMicrocosmicInfo(rtn_json));
					intent.putExtra("myBean", myBean);
					startActivity(intent);
					overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_MICROCOSMIC_BY_ID_FAIL:
				PromptManager.showToast(MyMessageActivity.this, errorMsg);
				break;


			default:
				break;
			}
		};
	};
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row bean is kept in myBean because the detail reply arrives later, in the
			// handler.
			MyMessageBean wx=(MyMessageBean) parent.getItemAtPosition(position);
			myBean = wx;
			getMicrocosmicInfoByid(wx.getCaseID());
		}
	}
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a true isLogin extra triggers a reload, and a missing extra counts as false.
			isLogin = intent.getBooleanExtra("isLogin", false);
			if(isLogin){	//登录后重新加载消息
				// Mode 1 restarts from page 0 and shows the loading dialog, the same as the first
				// load.
				getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_SCUESS, MY_MESSAGE_FIAL,1,1);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Nulling the field makes a repeat call skip the unregister.
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
}
