/*
 * Lists the current user's published items in a pull-to-refresh list with a load-more footer. They
 * are fetched in pages of GloableParams.PAGESIZE with a fixed caseType. getWeiguan builds every
 * request in the shared reqParam map and gives DataManager a success code and a fail code. The
 * handler switches on those codes to fill, extend or refresh refdata and the adapter. Tapping a
 * row opens either the draft screen or the detail screen, depending on its case status, and
 * refData reloads from the first page after HomeActivity.isChange is set.
 */
package com.zenvania.citysoft.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.adapter.MicrocosmicAdapter;
import com.zenvania.citysoft.bean.MicrocosmicInfo;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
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

public class MyPublishActivity extends BaseActivity implements MicrocosmicAdapter.OnLoadMoreListener{
	/**
	 * These are the codes returned in msg.what, so each must differ from the others.
	 */
	private static final int WEIGUANALL_SCUESS = 5;
	private static final int WEIGUANALL_FIAL = 10;
	private static final int WEIGUANALL_LOADMORE_SCUESS = 15;
	private static final int WEIGUANALL_LOADMORE_FIAL = 20;
	protected static final int WEIGUANALL_REF_SCUESS = 30;
	protected static final int WEIGUANALL_REF_FAIL = 25;
	private Button btn_back,btn_loadmore;
	private TextView tv_title;
	private RefreshableListView lv_my_publish;
	private ProgressBar pb;
	private MicrocosmicEngine engine;
	private MicrocosmicAdapter adapter;
	/**
	 * This paging state is reset by refreshes and refData and advanced by load-more.
	 */
	private int index=0;//当前页码,默认为0
	private int pageCount=GloableParams.PAGESIZE;
	private Map<String,Object> reqParam=new HashMap<String, Object>();
	private LinkedList<MicrocosmicInfo> refdata;
	/**
	 * Set to false by a failed load-more, so the next load-more retries the same page.
	 */
	private boolean isSucessed=true;
	private SharedPreferences sp;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_publish);
	}

	@Override
	protected void init() {
		btn_back=(Button) findViewById(R.id.btn_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		lv_my_publish = (RefreshableListView) findViewById(R.id.lv_my_publish);
		engine=new MicrocosmicEngineImpl();
		sp=getSharedPreferences("weiguan", 0);
		refdata=new LinkedList<MicrocosmicInfo>();
		lv_my_publish.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void getDataFromService() {
				SharedPreferences.Editor editor=sp.edit();
				// The start time, in milliseconds, is read back by the refresh-success branch to
				// label the list.
				editor.putString("my_publish_updatetime_data",new Date().getTime()+"");
				editor.commit();
				getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN, WEIGUANALL_REF_SCUESS, WEIGUANALL_REF_FAIL, 1, 1);
			}
		});
		lv_my_publish.setOnItemClickListener(new MyOnItemClickListener());
	}
	
	@Override
	public void loadMore(View view) {
		// The handler's load-more branches reset these footer views, so this method must run
		// before either branch.
		btn_loadmore=(Button) view.findViewById(R.id.btn_loadmore);
		pb=(ProgressBar) view.findViewById(R.id.pb);
		btn_loadmore.setText("正在加载数据,请稍候...");
		pb.setVisibility(View.VISIBLE);
		getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN, WEIGUANALL_LOADMORE_SCUESS, WEIGUANALL_LOADMORE_FIAL,1,2);
	}
	
	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.my_publish);
		getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN, WEIGUANALL_SCUESS, WEIGUANALL_FIAL,1,3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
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
	private void getWeiguan(String url,int success,int fail,int type,int isLoadMore) {
		// Every list request sends this same caseType, and the modes change only the paging.
		String caseType="004";
		// A refresh resets to page 0 and turns off the adapter's load-more state.
		if(isLoadMore==1){//刷新
			index=0;
			if(adapter!=null)adapter.setLoadMoreing(false);
		}
		String msg="正在加载数据...";
		if(isLoadMore==2){//加载更多
			msg=null;
			if(isSucessed)//只有当返回成功了才可以index++
				index++;
		}
		reqParam.clear();
		reqParam.put("url", url);
		reqParam.put("caseType", caseType);
		// This applies only when index has gone negative, and it then sets index to 1.
		if(index<0)index=1;
		reqParam.put("pageIndex", index+"");
		reqParam.put("pageCount", pageCount+"");
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(this, engine, handler,reqParam,success, fail,msg,null);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String rtn_json=(String) msg.obj;
			Map<String,Object> rtn_map=ResultParse.getInstance().parse_rtnCode(rtn_json);
			String errorMsg=(String) rtn_map.get("rtnMsg");
			switch (msg.what) {
			case WEIGUANALL_SCUESS://成功
				try {
					ArrayList<MicrocosmicInfo> tempList=engine.getList(rtn_json);
					// A non-empty page replaces the rows and installs a new adapter. An empty page
					// leaves the current rows and only shows a notice.
					if(tempList!=null&&tempList.size()>0){
						if(refdata!=null&&refdata.size()>0){
							refdata.clear();
						}else{
							refdata=new LinkedList<MicrocosmicInfo>();
						}
						refdata.addAll(tempList);
						adapter=new MicrocosmicAdapter(MyPublishActivity.this, refdata);
						lv_my_publish.setAdapter(adapter);
						adapter.setOnLoadMoreListener(MyPublishActivity.this);
						lv_my_publish.onRefreshComplete(null);
						adapter.notifyDataSetChanged();
					}else{
						PromptManager.showToastTest(MyPublishActivity.this, "暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs after the try block, so it runs even when parsing throws.
				PromptManager.closeLoadDataDialog();
				break;
			case WEIGUANALL_FIAL://失败
				PromptManager.showToastAtPostion(MyPublishActivity.this, errorMsg);
				break;
			case WEIGUANALL_LOADMORE_SCUESS://更多_成功
				isSucessed=true;
				try {
					// The rows are appended to the list the adapter already holds, so notifying
					// the adapter redraws it.
					refdata.addAll(engine.getList(rtn_json));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(adapter!=null)adapter.notifyDataSetChanged();
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				break;
			case WEIGUANALL_LOADMORE_FIAL://更多_失败
				isSucessed=false;
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(MyPublishActivity.this, "加载失败");
				break;
			case WEIGUANALL_REF_SCUESS://刷新_成功
				try {
					ArrayList<MicrocosmicInfo> tempList=engine.getList(rtn_json);
					// When the list already has rows, they are cleared and refilled in place and
					// the adapter is kept. When the list is empty or null, a new list and a new
					// adapter replace the old ones. An empty or unparsable reply changes nothing
					// before the notify.
					if(tempList!=null&&tempList.size()>0){
						if(refdata!=null&&refdata.size()>0){
							refdata.clear();
						}else{
							refdata=new LinkedList<MicrocosmicInfo>();
							adapter=new MicrocosmicAdapter(MyPublishActivity.this, refdata);
							lv_my_publish.setAdapter(adapter);
							adapter.setOnLoadMoreListener(MyPublishActivity.this);
						}
						refdata.addAll(tempList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This shows the time saved when the refresh began, or the current time if none
				// was saved.
				String temp=sdf.format(new Date(Long.parseLong(sp.getString("my_publish_updatetime_data", new Date().getTime()+""))));
				lv_my_publish.onRefreshComplete(temp);
				if(adapter!=null)adapter.notifyDataSetChanged();
				PromptManager.showToast(MyPublishActivity.this, "刷新完成");
				break;
			case WEIGUANALL_REF_FAIL://刷新_失败
				lv_my_publish.onRefreshComplete(null);
				break;
			}
		};
	};
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MicrocosmicInfo wx=(MicrocosmicInfo) parent.getItemAtPosition(position);
			Intent intent;
			// A row whose case status is "004" opens in PublishDraftActivity, and every other row
			// opens the detail screen. Both screens receive the row object as microcosmicInfo.
			if("004".equals(wx.getCaseStatus())){
				intent = new Intent(MyPublishActivity.this, PublishDraftActivity.class);
			} else {
				intent = new Intent(MyPublishActivity.this, MicrocosmicDetailActivity.class);
			}
			intent.putExtra("microcosmicInfo", wx);
			startActivity(intent);
			overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onPause clears isChange as this screen leaves, so only a change flagged while it was
		// stopped triggers the reload.
		if(HomeActivity.isChange) {
			refData();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		HomeActivity.isChange = false;
	}
	//从第一页重新加载列表数据
	private void refData() {
		// The rows are cleared and the adapter notified before the request, so the list shows
		// empty until the reply arrives. Because refdata is then empty, the WEIGUANALL_SCUESS
		// branch builds a new list and adapter.
		index = 0;
		refdata.clear();
		if(adapter!=null)adapter.notifyDataSetChanged();
		getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN, WEIGUANALL_SCUESS, WEIGUANALL_FIAL,1,3);
	}
}
