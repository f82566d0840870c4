/*
 * Shows a paged list of common questions fetched from the server. fillData asks for page 0 through
 * getData. DataManager sends each reply to the handler under the success or fail code the caller
 * picked. The first good reply fills refdata and builds an adapter that calls back into loadMore.
 * loadMore advances index and asks for the next page with no dialog text; the handler appends that
 * page or rolls index back. refdata, index, reqParam and the footer views set by loadMore are
 * shared between these callbacks.
 */
package com.zenvania.citysoft.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.adapter.QuestionsAdapter;
import com.zenvania.citysoft.bean.QuestionsBean;
import com.zenvania.citysoft.engine.SettingEngine;
import com.zenvania.citysoft.engine.impl.SettingEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 常见问题界面
 *
 */
public class QuestionsActivity extends BaseActivity implements QuestionsAdapter.OnLoadMoreListener{
	//标题栏按钮
	private Button btn_back;
	//标题名称
	private TextView tv_title;
	//常见问题列表
	private ListView lv_questions;
	//网络结果请求码
	private static final int GET_QUESTIONS_SUCCESS=5;
	/**
	 * Each code is a distinct message what, so one handler can tell the first load from load-more
	 * and success from failure.
	 */
	private static final int GET_QUESTIONS_FAIL=10;
	private static final int QUESTIONS_LOADMORE_SCUESS=15;
	private static final int QUESTIONS_LOADMORE_FIAL=20;
	//常见问题数据源
	private LinkedList<QuestionsBean> refdata;
	//请求参数
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	//引擎
	private SettingEngine engine;
	//适配器
	private QuestionsAdapter adapter;
	private Button btn_loadmore;
	private ProgressBar pb;
	//记录当前页号
	private int index=0;
	//每页大小
	private int pageCount=GloableParams.PAGESIZE;
	//handler
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// The cast runs for every message, failures included.
			String rtn_json = (String) msg.obj;
			switch(msg.what){
			case GET_QUESTIONS_SUCCESS:
				try{
					// A parse exception is caught, so the load dialog below is still closed.
					ArrayList<QuestionsBean> tempList=engine.getList(rtn_json);
					// An empty or null page keeps the current list and adapter as they are.
					if(tempList!=null&&tempList.size()>0){
						if(refdata!=null&&refdata.size()>0){
							refdata.clear();
						}else{
							refdata=new LinkedList<QuestionsBean>();
						}
						refdata.addAll(tempList);
						//初始化适配器
						adapter=new QuestionsAdapter(QuestionsActivity.this, refdata);
						lv_questions.setAdapter(adapter);
						adapter.setOnLoadMoreListener(QuestionsActivity.this);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Runs whether parsing worked or not, so a bad reply cannot leave the load dialog
				// open.
				PromptManager.closeLoadDataDialog();
				break;
			case GET_QUESTIONS_FAIL:
				PromptManager.showToastAtPostion(QuestionsActivity.this, "获取数据失败");
				break;
			case QUESTIONS_LOADMORE_SCUESS://加载更多成功
				try {
					ArrayList<QuestionsBean> tempList = engine.getList(rtn_json);
					// A null or unparsable page throws here and is caught, so the button text and
					// spinner below are still reset.
					refdata.addAll(tempList);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				btn_loadmore.setText("点击加载更多");
				// btn_loadmore and pb are assigned only in loadMore, so load-more messages must
				// follow a loadMore call.
				pb.setVisibility(View.INVISIBLE);
				break;
			case QUESTIONS_LOADMORE_FIAL://加载更多失败
				// Undoes the increment from loadMore, so the next tap asks for the same page
				// again: index 1 becomes 2 on the tap, then drops back to 1 if the request fails.
				index=index-1;
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(QuestionsActivity.this,"加载失败");
				break;
			default:
				break;
			}
		}
		
	};
	public boolean isLoadMoreSucess = false;
	/**
	 * loadMore sets this to true once refdata holds exactly QUESTIONS_TOTAL_COUNT items; nothing
	 * here resets it.
	 */
	public boolean isNotData = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_questions);
	}

	@Override
	protected void init() {
		btn_back=(Button) findViewById(R.id.btn_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		lv_questions=(ListView) findViewById(R.id.lv_questions);
		// Created here so loadMore's size check always has a list, even before any page has
		// arrived.
		refdata=new LinkedList<QuestionsBean>();
		engine=new SettingEngineImpl();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.setting_question);
		// Starts at index 0, and isShowDialog 0 means a loading message is passed along.
		getData(GET_QUESTIONS_SUCCESS,GET_QUESTIONS_FAIL,0);
	}
	
	// isShowDialog为2时不显示加载对话框
	private void getData(int success,int fail,int isShowDialog){
		String msg="正在加载数据...";
		// Only the value 2 drops the message; load-more shows progress through its own button and
		// spinner instead.
		if(isShowDialog==2){
			msg=null;
		}
		// reqParam is shared by every request, so it is cleared to drop keys from the last one.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_QUESTIONS);
		// A negative index becomes 1, while 0 is kept; index -1 would therefore request page 1.
		if(index<0){
			index=1;
		}
		reqParam.put("pageIndex",""+index);
		reqParam.put("pageCount", ""+pageCount);
		// The reply reaches the handler under the success or fail code passed in.
		DataManager.getInstance().getServiceData(QuestionsActivity.this, engine, handler, reqParam, success, fail, msg, null);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}

	}
	
	@Override
	public void loadMore(View view ) {
		// These views come from the footer view the adapter passes in, and the handler reuses them
		// for the load-more cases.
		btn_loadmore=(Button) view.findViewById(R.id.btn_loadmore);
		pb=(ProgressBar) view.findViewById(R.id.pb);
		// Only an exact match stops paging; with a total of 30, 30 loaded items show the end text,
		// while 20 send another request.
		if(refdata.size()==GloableParams.QUESTIONS_TOTAL_COUNT){
			btn_loadmore.setText("没有更多数据了");
			isNotData=true;
		}else{
			btn_loadmore.setText("正在加载数据,请稍候...");
			pb.setVisibility(View.VISIBLE);
			// The page number goes up before the request, so the first load-more after page 0 asks
			// for page 1.
			index++;
			getData(QUESTIONS_LOADMORE_SCUESS,QUESTIONS_LOADMORE_FIAL,2);
		}
		
	}

}
