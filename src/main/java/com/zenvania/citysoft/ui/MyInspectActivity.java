/*
 * Shows two paged task lists, one requested with type code "001" and one with "002", each with an
 * unread-count badge, pull-to-refresh, paged load-more, long-press multi-select deletion and
 * tap-through to an edit or detail screen chosen by the task's status. Loading at startup is a
 * chain: fillData asks for the "001" count, that reply asks for the "002" count, and that reply
 * asks for the first "001" page; the "002" list loads when its page is first selected. Every
 * request goes through DataManager with the shared reqParam map, and its JSON reply comes back as
 * a Message to one of three Handlers, where the message code picks the case. The click,
 * page-change and handler code share the page state (pos, page indexes, first-load flags, the
 * selection map and count), and finishing returns the summed badge counts as the result.
 */
package com.zenvania.citysoft.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.adapter.MyInspectAdapter;
import com.zenvania.citysoft.bean.InspectDetailBean;
import com.zenvania.citysoft.engine.InspectEngine;
import com.zenvania.citysoft.engine.impl.InspectEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.ui.custom.RefreshableListView;
import com.zenvania.citysoft.util.DensityUtil;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.net.GloableParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 类描述：我巡查的任务
 */

public class MyInspectActivity extends BaseActivity implements MyInspectAdapter.OnLoadMoreListener{
	
	
	
	
	/**
	 * Message codes handed to DataManager as success/fail pairs; the reply comes back under one of
	 * these values and the receiving handler's switch picks its case from it.
	 */
	protected static final int MY_INSPECT_REF_FAIL = 25;
	protected static final int MY_INSPECT_REF_SCUESS = 30;
	private static final int MY_INSPECT_LOADMORE_FIAL = 20;
	private static final int MY_INSPECT_LOADMORE_SCUESS = 15;
	private static final int GET_INSPECT_LIST_FIAL = 90;
	private static final int GET_INSPECT_LIST_SCUESS = 85;
	private static final int GET_VERFICATION_LIST_FAIL = 50;
	private static final int GET_VERFICATION_LIST_SUCCESS = 45;
	
	private static final int VERFICATION_REF_FAIL = 60;
	private static final int VERFICATION_REF_SCUESS = 55;
	private static final int MY_VERFICATION_LOADMORE_FAIL = 100;
	private static final int MY_VERFICATION_LOADMORE_SCUESS = 95;
	private static final int GET_VERFICATION_COUNT_SUCCESS = 75;
	private static final int GET_INSPECT_COUNT_SUCCESS = 5;
	private static final int GET_INSPECT_COUNT_FAIL = 10;
	private static final int GET_VERFICATION_COUNT_FAIL = 80;
	/**
	 * Set when an unread item is opened so that onResume reloads the current list; onDestroy
	 * resets it. Being static, it is shared by every instance of this class.
	 */
	public static boolean isChange = false; // 是否更改了已读和未读状态
	private static final int GET_INSPECT_BY_ID_SUCCESS = 110;
	private static final int GET_INSPECT_BY_ID_FAIL = 115;
	private static final int GET_VERIFICATION_BY_ID_SUCCESS = 120;
	private static final int GET_VERIFICATION_BY_ID_FAIL = 125;
	private static final int DELETE_TASK_SUCCESS = 130;
	private static final int DELETE_TASK_FAIL = 135;
	
	private ArrayList<View> mViews;
	private TextView tv_title,tv_right,tv_left;
	private Button btn_back,btn_inspect_size,btn_verification_size,btn_del_inspect,btn_cancel_inspect,btn_del_verification,btn_cancel_verification;
	private SharedPreferences sp;
	private InspectEngine engine;
	/**
	 * Zero-based page indexes, one per list: a refresh resets them to 0 and a successful load-more
	 * advances them by one before the next request.
	 */
	private int inspectIndex=0,verificationIndex=0;
	private LinkedList<InspectDetailBean> refInspectData;// 巡查数据源
	private LinkedList<InspectDetailBean> refVerificationData;// 核实数据源
	private MyInspectAdapter inspectAdapter;
	private MyInspectAdapter  verificationAdapter;
	private RefreshableListView lv_inspect;
	private RefreshableListView lv_verification;
	/**
	 * A failed load-more sets these to false, so the next load-more sends the same page index
	 * again instead of skipping a page.
	 */
	private boolean isInspectSucessed=true;
	private boolean isVerificationSucessed=true;
	/**
	 * Sent as pageCount with every list request.
	 */
	private int pageCount=GloableParams.PAGESIZE;
	/**
	 * Every request method clears and refills this one map, so each request starts from an empty
	 * set of parameters.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	/**
	 * The first "001" list load happens once, after the "002" count reply; the "002" list loads
	 * when page 2 is selected while its flag is true, and onResume can set that flag back to true.
	 */
	private boolean isInspectFrist=true;
	private boolean isVerificationFrist=true;
	/**
	 * Badge counts parsed from the count replies; opening an unread item lowers them by one, and
	 * finishActivity returns their sum.
	 */
	private int inspectSize;
	private int verificationSize;
	/**
	 * Rows checked in edit mode, keyed by adapter index (list position minus one). Both lists
	 * share this map, and it is cleared whenever either list leaves edit mode; getTaskIDs turns it
	 * into the ids sent for deletion.
	 */
	public Map<Integer,InspectDetailBean> recodeStatu=new HashMap<Integer, InspectDetailBean>();
	/**
	 * Last tapped row; the by-id reply reads its isRead value to decide whether the badge goes
	 * down.
	 */
	private InspectDetailBean currentBean;
	/**
	 * Set after a successful delete so that the count chain ends by reloading the current page's
	 * list from index 0.
	 */
	private boolean isDelRef=false;
	/**
	 * Number of checked rows shown on the delete buttons; both lists share it.
	 */
	private int count;
	private ArrayList<String> ids;
	private LinearLayout ll_del_inspect,ll_del_verification;
	 // 底部按钮
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	/**
	 * The tab indicator that is animated and scrolled between the two tabs.
	 */
	private ImageView mImageView;// 选中效果的ImageView
	private int screenW;
    // 动画图片偏移量
	private int bmpW;
	/**
	 * Horizontal offset where the indicator now sits; each tab switch animates from this value.
	 */
	private float mCurrentCheckedRadioLeft;// 当前按钮的左边的距离
	/**
	 * Truncated to int, so a density of 1.5 becomes 1 while 3.0 stays 3.
	 */
	private int density;
	private int eachItem;
	private ViewPager mViewPager;
	/**
	 * Taken from the footer view on each loadMore call; the handler resets them when the reply
	 * arrives.
	 */
	private Button btn_loadmore;
	private ProgressBar pb;
	@Override
	protected void setContentView() {
		// The layout must contain every id that init looks up.
		setContentView(R.layout.activity_my_inspect);
	}
	@Override
	protected void init() {
		btn_back=(Button)findViewById(R.id.btn_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		// Stores the last refresh time of each list.
		sp = getSharedPreferences("weiguan", Context.MODE_PRIVATE);
		engine=new InspectEngineImpl();
		refInspectData=new LinkedList<InspectDetailBean>();
		refVerificationData=new LinkedList<InspectDetailBean>();
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		density = (int) dm.density;
		mImageView = (ImageView) findViewById(R.id.img1);
		// Offset of the right tab's indicator: for example, 1080 px wide at density 3 gives
		// 1080*3/2 = 1620.
		bmpW = screenW * density / 2;
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_inspect_size=(Button)findViewById(R.id.btn_inspect_size);
		btn_verification_size=(Button)findViewById(R.id.btn_verification_size);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		mViews = new ArrayList<View>();
		// Only pages 1 and 2 carry the lists, delete bars and buttons; page 0 holds nothing the
		// activity uses.
		View view_0=View.inflate(this, R.layout.viewpager_1, null);
		View view_1=View.inflate(this, R.layout.itme_pager_inspect, null);
		View view_2=View.inflate(this, R.layout.itme_pager_verification, null);
		lv_inspect=(RefreshableListView)view_1.findViewById(R.id.lv_inspect);
		ll_del_inspect=(LinearLayout)view_1.findViewById(R.id.ll_del_inspect);
		btn_cancel_inspect=(Button)view_1.findViewById(R.id.btn_cancel_inspect);
		btn_del_inspect=(Button)view_1.findViewById(R.id.btn_del_inspect);
		lv_verification=(RefreshableListView)view_2.findViewById(R.id.lv_verification);
		ll_del_verification=(LinearLayout)view_2.findViewById(R.id.ll_del_verification);
		btn_cancel_verification=(Button)view_2.findViewById(R.id.btn_cancel_verification);
		btn_del_verification=(Button)view_2.findViewById(R.id.btn_del_verification);
		mViews.add(view_0);
		mViews.add(view_1);
		mViews.add(view_2);
		// The adapter hands out these three stored views, so list state survives paging.
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setCurrentItem(1);
		// Puts the tab highlight on the left tab and reads the starting indicator offset, which is
		// 0 for the left tab.
		mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft(R.id.ll_left);
		lv_inspect.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			
			@Override
			public void getDataFromService() {
				SharedPreferences.Editor editor = sp.edit();
				// Saves the refresh time in milliseconds as a string; the refresh success case
				// formats it for the list header.
				editor.putString("my_inspect_updatetime_data",new Long(new Date().getTime()).toString());
				editor.commit();
				// Mode 1 resets the "001" page index to 0 and shows a loading dialog.
				getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "001", MY_INSPECT_REF_SCUESS, MY_INSPECT_REF_FAIL,1,true);
				
			}
		});
		// Flag 0 selects the "001" list and its adapter in the click listeners, and 1 the "002"
		// list.
		lv_inspect.setOnItemClickListener(new MyOnItemClickListener(0));
		lv_inspect.setOnItemLongClickListener(new MyOnItemLongClickListener(0));
		lv_verification.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			
			@Override
			public void getDataFromService() {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("my_verification_updatetime_data",new Long(new Date().getTime()).toString());
				editor.commit();
				getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "002", VERFICATION_REF_SCUESS, VERFICATION_REF_FAIL,1,true);
			}
		});
		lv_verification.setOnItemClickListener(new MyOnItemClickListener(1));
		lv_verification.setOnItemLongClickListener(new MyOnItemLongClickListener(1));
	}
	/**
	 * 
	 * 根据巡查Id获取巡查详情
	 */
	private void getInspectById(String taskId) {
		// Its reply goes to the GET_INSPECT_BY_ID cases, which open an edit or detail screen
		// depending on the task's status.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_INSPECT_OR_VERIFICATION_BY_ID);
		reqParam.put("taskID", taskId + "");
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(MyInspectActivity.this,engine, handler, reqParam, GET_INSPECT_BY_ID_SUCCESS, GET_INSPECT_BY_ID_FAIL, "正在获取数据...", null);		
	}
	/**
	 * 
	 * 根据核实ID获取核实详情
	 */
	private void getVerficationById(String taskId) {
		// Same request as getInspectById, but its reply goes to the GET_VERIFICATION_BY_ID cases.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_INSPECT_OR_VERIFICATION_BY_ID);
		reqParam.put("taskID", taskId + "");
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(MyInspectActivity.this,engine, handler, reqParam, GET_VERIFICATION_BY_ID_SUCCESS, GET_VERIFICATION_BY_ID_FAIL, "正在获取数据...", null);	
		
	}
	/**
	 * 
	 * 获取各个模块里的条数
	 */
	private void getInspectOrVerificationCount(String type,int success,int fail,Handler handler,boolean isShowDialog) {
		// Sends only the type code; the reply goes to the handler passed in rather than the main
		// one. A null message text means no loading dialog is shown.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_INSPECT_OR_VERIFICATION_COUNT);
		reqParam.put("reType", type);
		String msg = null;
		if (isShowDialog) {
			msg = "正在获取数据...";
		}
		DataManager.getInstance().getServiceData(MyInspectActivity.this,engine, handler, reqParam, success, fail, msg, "false");
	}
	
	
	/**
	 *  获取我巡查的条目数
	 **/
	private Handler getInspectCountHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String)msg.obj;
			switch (msg.what) {
			case GET_INSPECT_COUNT_SUCCESS:
				try {
					String count = engine.getInspectOrVerificationCount(rtn_json);
					// A reply of "0" leaves the badge and inspectSize as they were; any other
					// value is shown as text.
					if(!"0".equals(count)){
						btn_inspect_size.setVisibility(View.VISIBLE);
						btn_inspect_size.setText(count);
						int size=0;
						try {
							// If the text is not a number, size stays 0 while the badge still
							// shows the raw text.
							size = Integer.parseInt(count);
						} catch (Exception e) {
						}
						inspectSize=size;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The next count request goes out even when parsing failed; only the FAIL case
				// ends the chain, by closing the dialog.
				getInspectOrVerificationCount("002", GET_VERFICATION_COUNT_SUCCESS, GET_VERFICATION_COUNT_FAIL, getVerficationCountHandler,false);
				break;
			case GET_INSPECT_COUNT_FAIL:
				PromptManager.closeLoadDataDialog();
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 *  获取我核实的条目数
	 **/
	private Handler getVerficationCountHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String)msg.obj;
			switch (msg.what) {
			case GET_VERFICATION_COUNT_SUCCESS:
				try {
					String count = engine.getInspectOrVerificationCount(rtn_json);
					if(!"0".equals(count)){
						btn_verification_size.setVisibility(View.VISIBLE);
						btn_verification_size.setText(count);
						int size=0;
						try {
							size = Integer.parseInt(count);
						} catch (Exception e) {
						}
						verificationSize=size;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Mode 3 neither resets nor advances the index, so at startup this asks for page
				// inspectIndex = 0.
				if(isInspectFrist){
					getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "001", GET_INSPECT_LIST_SCUESS, GET_INSPECT_LIST_FIAL,3,false);
					isInspectFrist=false;
				}
				// After a delete, sets the list's global total to 0 and reloads the current page's
				// list from index 0 (mode 1).
				if(isDelRef){
					if(pos==1){
						GloableParams.INSPECTED_TOTAL_COUNT=0;
						getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "001", GET_INSPECT_LIST_SCUESS, GET_INSPECT_LIST_FIAL,1,false);
					}else if(pos==2){
						GloableParams.VERIFICATIONED_TOTAL_COUNT=0;
						getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "002", GET_VERFICATION_LIST_SUCCESS, GET_VERFICATION_LIST_FAIL,1,false);
					}
					isDelRef=false;
				}
				break;
			case GET_VERFICATION_COUNT_FAIL:
				PromptManager.closeLoadDataDialog();
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * 加载数据
	 */
	private Handler handler = new Handler() {
		// Turns the saved refresh time into the text for the list header.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			// Parsed for every message, but only the list-failure cases show it.
			String errorMsg = (String) ResultParse.getInstance().parse_rtnCode(rtn_json).get("rtnMsg");
			String temp;
			Intent intent;
			switch (msg.what) {	
			case MY_INSPECT_LOADMORE_SCUESS:
				isInspectSucessed=true;
				try {
					// Appends the next page to the same list object the adapter holds, so
					// notifying the adapter shows the new rows.
					refInspectData.addAll(engine.getList(rtn_json,"001"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(inspectAdapter!=null){
					inspectAdapter.notifyDataSetChanged();
				}
				// Puts the footer back to its idle text and hides the spinner, whether or not any
				// rows came back.
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				break;
			case MY_INSPECT_LOADMORE_FIAL:
				// Marks the failure so the retry asks for the same page again.
				isInspectSucessed=false;
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(MyInspectActivity.this, "加载失败");
				break;
			case MY_VERFICATION_LOADMORE_SCUESS:
				isVerificationSucessed=true;
				try {
					refVerificationData.addAll(engine.getList(rtn_json,"002"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(verificationAdapter!=null){
					verificationAdapter.notifyDataSetChanged();
				}
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				break;
			case MY_VERFICATION_LOADMORE_FAIL:
				isVerificationSucessed=false;
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(MyInspectActivity.this, "加载失败");
				break;
			case MY_INSPECT_REF_SCUESS:
				try {
					ArrayList<InspectDetailBean> tempList = engine.getList(rtn_json,"001");
					// Replaces the rows only when the reply has rows; an empty reply or a parse
					// error keeps the rows already shown.
					if(tempList!=null&&tempList.size()>0){
						if(refInspectData!=null&&refInspectData.size()>0){
							refInspectData.clear();
						}else{
							refInspectData=new LinkedList<InspectDetailBean>();
						}
						refInspectData.addAll(tempList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reads back the time saved when the refresh started, using the current time if
				// none is stored, e.g. "2000-01-01 12:00:00" style text.
				temp=sdf.format(new Date(Long.parseLong(sp.getString("my_inspect_updatetime_data",new Long(new Date().getTime()).toString()))));
				lv_inspect.onRefreshComplete(temp);
				if(inspectAdapter!=null){
					inspectAdapter.notifyDataSetChanged();
				}
				PromptManager.showToast(MyInspectActivity.this, "刷新完成");
				break;
			case MY_INSPECT_REF_FAIL:
				// A null time ends the refresh animation without passing a time string.
				lv_inspect.onRefreshComplete(null);
				break;
			case VERFICATION_REF_SCUESS:
				try {
					ArrayList<InspectDetailBean> tempList = engine.getList(rtn_json,"002");
					if(tempList!=null&&tempList.size()>0){
						if(refVerificationData!=null&&refVerificationData.size()>0){
							refVerificationData.clear();
						}else{
							refVerificationData=new LinkedList<InspectDetailBean>();
						}
						refVerificationData.addAll(tempList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				temp=sdf.format(new Date(Long.parseLong(sp.getString("my_verification_updatetime_data",new Long(new Date().getTime()).toString()))));
				lv_verification.onRefreshComplete(temp);
				if(verificationAdapter!=null){
					verificationAdapter.notifyDataSetChanged();
				}
				PromptManager.showToast(MyInspectActivity.this, "刷新完成");
				break;
			case VERFICATION_REF_FAIL:
				lv_verification.onRefreshComplete(null);
				break;
			case GET_INSPECT_LIST_SCUESS:
				try {
					// A non-empty reply refills the list and builds a fresh adapter each time,
					// with this activity registered as its load-more listener; an empty reply only
					// clears the rows when an adapter already exists.
					ArrayList<InspectDetailBean> tempList = engine.getList(rtn_json,"001");
					if(tempList!=null&&tempList.size()>0){
						if(refInspectData!=null&&refInspectData.size()>0){
							refInspectData.clear();
						}else{
							refInspectData=new LinkedList<InspectDetailBean>();
						}
						refInspectData.addAll(tempList);
						inspectAdapter = new MyInspectAdapter(MyInspectActivity.this,refInspectData,"001");
						lv_inspect.setAdapter(inspectAdapter);
						inspectAdapter.setOnLoadMoreListener(MyInspectActivity.this);
						lv_inspect.onRefreshComplete(null);
						inspectAdapter.notifyDataSetChanged();
					}else if(inspectAdapter!=null){
						if(refInspectData!=null&&refInspectData.size()>0){
							refInspectData.clear();
						}
						inspectAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog is closed on every path, including after a parse error.
				PromptManager.closeLoadDataDialog();
				break;
			case GET_INSPECT_LIST_FIAL:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(MyInspectActivity.this, errorMsg);
				break;
			// Unlike the "001" case, an empty reply leaves the current rows unchanged.
			case GET_VERFICATION_LIST_SUCCESS:
				try {
					ArrayList<InspectDetailBean> tempList = engine.getList(rtn_json,"002");
					if(tempList!=null&&tempList.size()>0){
						if(refVerificationData!=null&&refVerificationData.size()>0){
							refVerificationData.clear();
						}else{
							refVerificationData=new LinkedList<InspectDetailBean>();
						}
						refVerificationData.addAll(tempList);
						verificationAdapter=new MyInspectAdapter(MyInspectActivity.this,refVerificationData,"002");
						lv_verification.setAdapter(verificationAdapter);
						verificationAdapter.setOnLoadMoreListener(MyInspectActivity.this);
						lv_verification.onRefreshComplete(null);
						verificationAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PromptManager.closeLoadDataDialog();
				break;
			case GET_VERFICATION_LIST_FAIL:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToast(MyInspectActivity.this, errorMsg);
				break;
			case GET_INSPECT_BY_ID_SUCCESS:
				try {
					InspectDetailBean myBean = engine.getInspectDetailInfoById(rtn_json);
					// Status "001" opens the edit screen and "002" the detail screen; any other
					// status breaks out with no navigation and no badge change.
					if("001".equals(myBean.getStatus())){
					    intent=new Intent(MyInspectActivity.this,InspectEditActivity.class);
					}else if("002".equals(myBean.getStatus())){
						intent=new Intent(MyInspectActivity.this,InspectDetailActivity.class);
					}else{
						break;
					}
					// Opening an unread row ("1") lowers the badge and sets isChange so onResume
					// reloads. For example, inspectSize 1 becomes 0, so the badge is hidden, then
					// its text is set to "0".
					if("1".equals(currentBean.getIsRead())){
						isChange=true;
						--inspectSize;
						if(inspectSize<=0){
							inspectSize=0;
							btn_inspect_size.setText("0");
							btn_inspect_size.setVisibility(View.INVISIBLE);
						}
						btn_inspect_size.setText(inspectSize+"");
					}else{
						isChange=false;
					}
					intent.putExtra("bean", myBean);
					startActivity(intent);
					overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_INSPECT_BY_ID_FAIL:
				PromptManager.showToast(MyInspectActivity.this, "请求失败");
				break;
			case GET_VERIFICATION_BY_ID_SUCCESS:
				try {
					InspectDetailBean bean = engine.getInspectDetailInfoById(rtn_json);
					// Same flow as the "001" case, but with statuses "003" and "004" and the
					// verification screens.
					if("003".equals(bean.getStatus())){
						intent=new Intent(MyInspectActivity.this,VerificationEditActivity.class);
					}else if("004".equals(bean.getStatus())){
						intent=new Intent(MyInspectActivity.this,VerificationDetailActivity.class);
					}else{
						break;
					}
					if("1".equals(currentBean.getIsRead())){
						isChange=true;
						--verificationSize;
						if(verificationSize<=0){
							verificationSize=0;
							btn_verification_size.setText("0");
							btn_verification_size.setVisibility(View.INVISIBLE);
						}
						btn_verification_size.setText(verificationSize+"");
					}else{
						isChange=false;
					}
					intent.putExtra("bean", bean);
					startActivity(intent);
					overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_VERIFICATION_BY_ID_FAIL:
				PromptManager.showToast(MyInspectActivity.this, "请求失败");
				break;
			case DELETE_TASK_SUCCESS:
				// Flags the reload, then restarts the count chain with a dialog; the chain's
				// second reply reloads the list of the current page.
				isDelRef=true;
				getInspectOrVerificationCount("001", GET_INSPECT_COUNT_SUCCESS, GET_INSPECT_COUNT_FAIL, getInspectCountHandler,true);
				PromptManager.showToast(MyInspectActivity.this, "删除成功");
				// 如果进入编辑状态，则取消编辑状态
				if(inspectAdapter!=null&&inspectAdapter.isShow){
					cancle_inspect();
				}
				if(verificationAdapter!=null&&verificationAdapter.isShow){
					cancle_verification();
				}
				break;
			case DELETE_TASK_FAIL:
				PromptManager.showToast(MyInspectActivity.this, "删除失败");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void loadMore(View view) {
		btn_loadmore = (Button) view.findViewById(R.id.btn_loadmore);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		btn_loadmore.setText("正在加载数据,请稍候...");
		pb.setVisibility(View.VISIBLE);
		if(pos==1){
			getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "001", MY_INSPECT_LOADMORE_SCUESS, MY_INSPECT_LOADMORE_FIAL,2,false);
		}else if(pos==2){
			getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "002", MY_VERFICATION_LOADMORE_SCUESS, MY_VERFICATION_LOADMORE_FAIL,2,false);
		}
	}
	@Override
	protected void setListener() {
		// The activity itself handles all these clicks in onClick.
		btn_back.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		btn_cancel_inspect.setOnClickListener(this);
		btn_cancel_verification.setOnClickListener(this);
		btn_del_inspect.setOnClickListener(this);
		btn_del_verification.setOnClickListener(this);
	}
	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.my_inspect);
		getInspectOrVerificationCount("001", GET_INSPECT_COUNT_SUCCESS, GET_INSPECT_COUNT_FAIL, getInspectCountHandler,true);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finishActivity();
			return;
		} else if (v.getId() == R.id.ll_left) {
			onCheckedChanged(R.id.ll_left);
		} else if (v.getId() == R.id.ll_right) {
			onCheckedChanged(R.id.ll_right);
		}else if (v.getId() == R.id.btn_cancel_inspect) {
			// Cancel only acts when the list is in edit mode.
			if(inspectAdapter.isShow){
				cancle_inspect();
			}
		}else if (v.getId() == R.id.btn_cancel_verification) {
			if(verificationAdapter.isShow){
				cancle_verification();
			}
		}else if (v.getId() == R.id.btn_del_inspect) {
			// Both delete buttons call the same method, which reads the shared selection map.
			delete();
		}else if (v.getId() == R.id.btn_del_verification) {
			delete();
		}
	}
	/**
	 * 关闭当前Activity
	 */
	private void finishActivity() {
		// Returns result code 100 with the summed badge counts under "count", then closes with the
		// slide animation.
		Intent i = new Intent();
		i.putExtra("count", (inspectSize+verificationSize));
		setResult(100, i);
		finish();
		overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
	}
	
	/**
	 * 取消我巡查的编辑状态
	 */
	private void cancle_inspect(){
		// Hides the delete bar, leaves edit mode, and clears the shared selection and counter, so
		// the button reads "删除(0)".
		ll_del_inspect.setVisibility(View.GONE);
		inspectAdapter.isShow = false;
		recodeStatu.clear();
		inspectAdapter.notifyDataSetChanged();	
		count=0;
		btn_del_inspect.setText("删除("+count+")");
	}
	private void cancle_verification(){
		ll_del_verification.setVisibility(View.GONE);
		verificationAdapter.isShow = false;
		recodeStatu.clear();
		verificationAdapter.notifyDataSetChanged();
		count=0;
		btn_del_verification.setText("删除("+count+")");
	}
	
	/**
	 * 删除数据
	 */
	private void delete() {
		// Sends no request when nothing is selected; otherwise the whole id list goes as taskID,
		// and the reply comes to DELETE_TASK_SUCCESS or DELETE_TASK_FAIL.
		getTaskIDs();
		if(ids.size()>0){
			reqParam.clear();
			reqParam.put("url", GloableParams.DELETE_TASK);
			reqParam.put("taskID", ids);
			engine.setAccessTicket(GloableParams.ACCESSTICKET);
			DataManager.getInstance().getServiceData(MyInspectActivity.this,engine, handler, reqParam, DELETE_TASK_SUCCESS, DELETE_TASK_FAIL, "正在删除...", null);	
		}
	}
	/**
	 * 将选中条目的id放到集合里
	 */
	private void getTaskIDs(){
		// Rebuilt on every call; the ids follow the HashMap's iteration order, not the order of
		// the rows.
		ids=new ArrayList<String>();
		Set<Map.Entry<Integer, InspectDetailBean>> entrySet = recodeStatu.entrySet();
		Iterator<Map.Entry<Integer, InspectDetailBean>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Map.Entry<Integer, InspectDetailBean> entry = iterator.next();
			InspectDetailBean value = entry.getValue();
			ids.add(value.getTaskID());
		}
	}
	
	@Override
	protected void onResume() {
		// After an unread item was opened, the page in view is forced to reload: isRef for page 1,
		// and the first-load flag for page 2, which refData then reads.
		if(isChange){
			if(pos==1){
				isRef=true;
			}else if(pos==2){
				isVerificationFrist=true;
			}
			refData(pos);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 
	 * 获取我巡查的和我核实的任务的列表
	 */
	private void getInspectOrVerificationList(String url,String type,int success,int fail,int isLoardMore,boolean isShowDialog) {
		// Mode 1 resets the page index to 0 and clears the adapter's load-more state; mode 2
		// advances the index only if the last load-more succeeded and never shows a dialog; any
		// other value reuses the current index. For example, after a successful load-more to index
		// 3 fails, the retry sends 3 again.
		int pageIndex = 0;
		String msg = null;
		if (isShowDialog) {
			msg = "正在加载数据...";
		}
		if("001".equals(type)){
			if(isLoardMore==1){
				inspectIndex=0;
				if(inspectAdapter!=null){
					inspectAdapter.setLoadMoreing(false);
				}
			}
			if(isLoardMore==2){
				if(isInspectSucessed){
					inspectIndex++;
				}
				msg = null;
			}
			pageIndex = inspectIndex;
		}else if("002".equals(type)){
			if(isLoardMore==1){
				verificationIndex=0;
				if(verificationAdapter!=null){
					verificationAdapter.setLoadMoreing(false);
				}
			}
			if(isLoardMore==2){
				if(isVerificationSucessed){
					verificationIndex++;
				}
				msg = null;
			}
			pageIndex=verificationIndex;
		}
		reqParam.clear();
		reqParam.put("url", url);
		if(inspectIndex<0){
			inspectIndex=1;
		}
		reqParam.put("reType", type + "");
		// Page values are sent as strings.
		reqParam.put("pageIndex", pageIndex + "");
		reqParam.put("pageCount", pageCount + "");
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(MyInspectActivity.this,engine, handler, reqParam, success, fail, msg, null);
	}
	
	/**
	 * Leaves edit mode on both lists, slides the indicator from its current offset to the chosen
	 * tab over 100 ms, and turns the pager to the matching page.
	 */
	public void onCheckedChanged(int checkedId) {
		if(inspectAdapter!=null&&inspectAdapter.isShow){
			cancle_inspect();
		}
		if(verificationAdapter!=null&&verificationAdapter.isShow){
			cancle_verification();
		}
		AnimationSet animationSet = new AnimationSet(true);
		if (checkedId == R.id.ll_left) {// 点击第一个按钮
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, 0, 0f, 0f);
			animationSet.addAnimation(translateAnimation);// 将平移动画加入动画集中
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.ll_right) {// 点击第二个按钮
			// The target x comes from a dimension converted from pixels to dip.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, DensityUtil.px2dip(
							MyInspectActivity.this, getResources().getDimension(
									R.dimen.zjg_rdo2_2)), 0f, 0f);
			animationSet.addAnimation(translateAnimation);// 将平移动画加入动画集中
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);
		}
		// Updated before the delayed scroll so that the Runnable uses the new offset.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(checkedId);
		// Ten milliseconds later, scrolls the image view's content to the new offset.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mImageView.scrollTo((int) mCurrentCheckedRadioLeft, 0);
			}
		}, 10);
	}
	/**
	 * 根据不同的checkid来决定当前的button在水平方向移动的位移
	 * 
	 * @param checkid
	 *            当前的button的check
	 * @return 当前的button在水平方向移动的位移
	 */
	private float getCurrentCheckedRadioLeft(int checkid) {
		// Paints both tabs white, then highlights the chosen one. It returns 0 for the left tab
		// (the expression is multiplied by 0) and bmpW for the right tab; any other id leaves both
		// tabs white and returns 0.
		setBgColor();
		float f = 0;
		if (ll_left.getId() == checkid) {
			ll_left.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			tv_left.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			tv_left.setTextColor(Color.parseColor("#4ebc1b"));
			tv_right.setTextColor(Color.BLACK);
			f = (eachItem*2+bmpW) * 0;
		} else if (ll_right.getId() == checkid) {
			ll_right.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			tv_right.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			tv_right.setTextColor(Color.parseColor("#4ebc1b"));
			tv_left.setTextColor(Color.BLACK);
			f = bmpW * 1;
		}
		return f;
	}
	/**
	 * 将底部按钮背景颜色置为白色
	 */
	private void setBgColor() {
		ll_left.setBackgroundColor(getResources().getColor(
				R.color.white));
		tv_left.setBackgroundColor(getResources().getColor(
				R.color.white));
		ll_right.setBackgroundColor(getResources().getColor(
				R.color.white));
		tv_right.setBackgroundColor(getResources().getColor(
				R.color.white));
	}

	
	/**
	 * 根据页卡发生改变刷新数据源数据
	 */
	private void refData(int position){
		// Stores the page before branching. Pages 0 and 3 send the pager back to page 1, which
		// selects that page again through the page listener.
		pos=position;
		if (position==0) {
			mViewPager.setCurrentItem(1);
			return;
		}else if(position==1){
			onCheckedChanged(ll_left.getId());
			// isRef is set only by onResume, so otherwise page 1 reloads only through the count
			// chain, a refresh or a delete.
			if(isRef){
				getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "001", GET_INSPECT_LIST_SCUESS, GET_INSPECT_LIST_FIAL,1,true);
				isRef=false;
			}
		}else if(position==2){
			onCheckedChanged(ll_right.getId());
			if(isVerificationFrist){
				getInspectOrVerificationList(GloableParams.GET_INSPECT_OR_VERIFICATION_LIST, "002", GET_VERFICATION_LIST_SUCCESS, GET_VERFICATION_LIST_FAIL,1,true);
				isVerificationFrist=false;
			}
			
		}else if(position==3){
			mViewPager.setCurrentItem(1);
			return;
		}
	}
	
	/** 设置ViewPager的适配器 */
	private class MyPagerAdapter extends PagerAdapter {		
		@Override
		public void destroyItem(View container, int position, Object obj) {
			((ViewPager) container).removeView(mViews.get(position));
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {
			return mViews.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so nothing about the pages is kept here.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	/** 设置ViewPager的监听器 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}
		@Override
		public void onPageScrolled(int positionOffset, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Every page change goes through refData, which keeps pos, the tab highlight and
			// loading in step.
			refData(position);
		}
	}
	
	/**
	 * Current page: 1 for the "001" list, 2 for the "002" list; it starts at 1 to match the first
	 * page shown.
	 */
	private int pos=1;
	/**
	 * Set by onResume so that refData reloads the "001" list.
	 */
	private boolean isRef=false;
	
	/**
	 * 控制后退按钮的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves edit mode and consumes the key; otherwise it finishes with the result
		// and still passes the key to super.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			if(keyCode==KeyEvent.KEYCODE_BACK){
				if(inspectAdapter!=null&&inspectAdapter.isShow){
					cancle_inspect();
					return true;
				}else if(verificationAdapter!=null&&verificationAdapter.isShow){
					cancle_verification();
					return true;
				}else{
					finishActivity();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static flag so that a new instance does not start with a pending reload.
		isChange=false;
	}
	/**
	 * Taps are shifted by one position before the adapter is read, so list row 1 maps to item 0.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		private int flag;
		
		public MyOnItemClickListener(int flag){
			this.flag = flag;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			boolean isCheck=false;
			if(flag==0){
				 currentBean = (InspectDetailBean) inspectAdapter.getItem(position-1); 
				// In edit mode only statuses "002" and "004" can be toggled; other rows open their
				// details even in edit mode.
				if (inspectAdapter.isShow && ("002".equals(currentBean.getStatus())||"004".equals(currentBean.getStatus()))) {
					CheckBox cb=(CheckBox)view.findViewById(R.id.cb);
					// A tap toggles the box: unchecked rows are counted and stored, and checked
					// rows are uncounted and removed. The key is the adapter index, so the same
					// row cannot be stored twice.
					if(!cb.isChecked()){
						isCheck=true;
					}
					if(isCheck){
						count++;
						recodeStatu.put(position-1, currentBean);
					}else{
						count--;
						recodeStatu.remove(position-1);
					}
					btn_del_inspect.setText("删除("+count+")");
					cb.setChecked(isCheck); 
				} else {
					getInspectById(currentBean.getTaskID());
				}
			}else{
				 currentBean = (InspectDetailBean) verificationAdapter.getItem(position-1); 
				if (verificationAdapter.isShow && ("002".equals(currentBean.getStatus())||"004".equals(currentBean.getStatus()))) {
					CheckBox cb=(CheckBox)view.findViewById(R.id.cb);
					if(!cb.isChecked()){
						isCheck=true;
					}
					if(isCheck){
						count++;
						recodeStatu.put(position-1, currentBean);
					}else{
						count--;
						recodeStatu.remove(position-1);
					}
					btn_del_verification.setText("删除("+count+")");
					cb.setChecked(isCheck); 
				} else {
					getVerficationById(currentBean.getTaskID());
				}
			}
			
		}
		
	}
	/**
	 * A long press enters edit mode only when the global total for that list is above 0.
	 */
	private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener{

		private int flag;
		
		public MyOnItemLongClickListener(int flag){
			this.flag=flag;
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 长点操作
			if(flag==0){
				if(GloableParams.INSPECTED_TOTAL_COUNT>0){
				// 进入编辑状态
				inspectAdapter.isShow = true;
				inspectAdapter.notifyDataSetChanged();
				ll_del_inspect.setVisibility(View.VISIBLE);
			   }
			}else{
                if(GloableParams.VERIFICATIONED_TOTAL_COUNT>0){
					
					// 进入编辑状态
					verificationAdapter.isShow = true;
					verificationAdapter.notifyDataSetChanged();
					ll_del_verification.setVisibility(View.VISIBLE);
                }
			}
			// Always consumes the long press, so no ordinary click follows it.
			return true;
		}
		
	}
}
