/*
 * Shows a two-tab message screen: a ViewPager holds three pages, where page 1 lists personal
 * messages and page 2 lists notices, and the RadioGroup tabs and a sliding indicator image follow
 * the selected page. Loads go through DataManager, or through MyNoticeUtils for notices, and every
 * reply comes back to the single handler, which tells loads apart by the paired success/fail what
 * codes passed with each request. The message list is paged with the shared index, pageCount and
 * isSucessed fields. A broadcast receiver registered in init and unregistered in onDestroy reloads
 * messages after a login broadcast.
 */
package com.zenvania.citysoft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.adapter.MyMessageAdapter;
import com.zenvania.citysoft.adapter.MyNoticeAdapter;
import com.zenvania.citysoft.bean.MyMessageBean;
import com.zenvania.citysoft.bean.NoticeBean;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.MyMessageEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.engine.impl.MyMessageEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.ui.custom.RefreshableListView;
import com.zenvania.citysoft.util.DensityUtil;
import com.zenvania.citysoft.util.MyNoticeUtils;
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

/**
 * 消息界面
 */
public class NewMessageActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, MyMessageAdapter.OnLoadMoreListener,
		MyNoticeAdapter.OnLoadMoreListener {
	// 返回键
	private Button btn_left;
	// 顶部的标题
	private TextView tv_title;
	// 是否登录
	private boolean isLogin = false;
	// 查看个人消息数据
	private static final int MY_MESSAGE_SCUESS = 5;
	private static final int MY_MESSAGE_FIAL = 10;
	/**
	 * Zero-based page number sent as pageIndex; a refresh resets it to 0 and each successful
	 * load-more moves it on by one.
	 */
	private int index = 0;
	/**
	 * Page size sent with every message request as pageCount.
	 */
	private int pageCount = GloableParams.PAGESIZE;
	// 查看更个个人消息多数据成功和失败的标记
	private static final int MY_MESSAGE_LOADMORE_SCUESS = 15;
	private static final int MY_MESSAGE_LOADMORE_FIAL = 20;

	// 刷新成功后的what
	protected static final int MY_MESSAGE_REF_SCUESS = 30;
	// 刷新失败后的what
	protected static final int MY_MESSAGE_REF_FAIL = 25;

	// 根据个人消息的id获取个人消息的详情数据成功后的what
	private static final int GET_MICROCOSMIC_BY_ID_SUCCESS = 35;
	// 根据个人消息的id获取个人消息的详情数据失败后的what
	private static final int GET_MICROCOSMIC_BY_ID_FAIL = 40;
	// 查看围观数据成功和失败的标记
	private static final int GET_NOTICE_LIST_SUCCESS = 45;
	// 查看围观数据失败后的what
	private static final int GET_NOTICE_LIST_FAIL = 50;

	// 查看更以前围观的多数据成功和失败的标记
	private static final int NOTICE_LOADMORE_SCUESS = 65;
	private static final int NOTICE_LOADMORE_FAIL = 70;

	// 刷新成功后的what
	private static final int NOTICE_REF_SCUESS = 55;
	// 刷新失败后的what
	private static final int NOTICE_REF_FAIL = 60;
	// 规范化数据
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	// 引擎类
	private MyMessageEngine engine;
	private MicrocosmicEngine microcosmicEngine;
	// 数据集合
	private LinkedList<MyMessageBean> mlist;
	/**
	 * Backing list for the notice adapter; handler cases either replace its contents or append to
	 * it.
	 */
	private LinkedList<NoticeBean> noticeBeans;
	private MyNoticeUtils myNoticeUtils;
	// 记录用户是否点击加载更多
	private boolean isSucessed = true;
	// 我的围观的适配器
	private MyMessageAdapter adapter;
	private MyNoticeAdapter noticeadapter;
	private MyBroadcastReceiver receiver;
	private RadioGroup mRadioGroup;
	private RefreshableListView lv_1;
	private RefreshableListView lv_2;
	private RadioButton mRadioButton1, mRadioButton2;
	private ImageView mImageView;
	private Button btn_loadmore;
	private ProgressBar pb;
	private ViewPager mViewPager;
	/**
	 * Pages of the ViewPager in order; the pager adapter adds and removes these same View
	 * instances by position.
	 */
	private ArrayList<View> mViews;
	/**
	 * Horizontal pixel offset of the tab indicator for the checked button; it is the start point
	 * of the next tab animation.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	private int screenW;
	/**
	 * Screen density cast to int, so fractional densities are truncated (1.5 becomes 1, 2.0 stays
	 * 2).
	 */
	private int density;
	private int bmpW;// 动画图片宽度
	private int eachItem;// 单个RadioButton所占据的空间
	private SharedPreferences sp;
	/**
	 * Message whose detail is being fetched; the detail-success handler passes it on to the detail
	 * screen.
	 */
	private MyMessageBean myBean;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_new_message);
	}

	@Override
	protected void init() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Holds the last refresh times of both lists as millisecond strings, which the
		// refresh-success handlers format for the pull-to-refresh header.
		sp = getSharedPreferences("weiguan", Context.MODE_PRIVATE);
		engine = new MyMessageEngineImpl();
		microcosmicEngine = new MicrocosmicEngineImpl();
		myNoticeUtils = new MyNoticeUtils();
		mlist = new LinkedList<MyMessageBean>();
		noticeBeans = new LinkedList<NoticeBean>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		density = (int) dm.density;
		mImageView = (ImageView) findViewById(R.id.img1);
		// For example, a 1080-pixel-wide screen at density 2 gives bmpW = 1080 * 2 / 2 = 1080, the
		// indicator offset used for the second tab.
		bmpW = screenW * density / 2;
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		mViews = new ArrayList<View>();
		// Page 0 is a plain layout whose ListView is never looked up; selecting it sends the pager
		// back to page 1.
		View view_0 = View.inflate(NewMessageActivity.this,
				R.layout.viewpager_1, null);
		View view_1 = View.inflate(NewMessageActivity.this,
				R.layout.activity_my_msg, null);
		View view_2 = View.inflate(NewMessageActivity.this,
				R.layout.itme_pager_notice, null);
		lv_1 = (RefreshableListView) view_1.findViewById(R.id.lv_my_message);
		lv_2 = (RefreshableListView) view_2.findViewById(R.id.lv_weiguan_2);
		mViews.add(view_0);
		mViews.add(view_1);
		mViews.add(view_2);
		mViewPager.setAdapter(new MyPagerAdapter());
		// Checking the first tab fires onCheckedChanged, which also moves the pager to page 1, so
		// the screen opens on the message list.
		mRadioButton1.setChecked(true);
		mViewPager.setCurrentItem(1);
		// Computed after the button is checked so the stored indicator offset and the button
		// colours match the first tab.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		lv_1.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void getDataFromService() {
				// 记录刷新时间并获取个人消息的数据
				SharedPreferences.Editor editor = sp.edit();
				// Stores the refresh time before the request, so the success handler shows when
				// this pull began.
				editor.putString("my_message_updatetime_data",
						new Date().getTime()+"");
				editor.commit();
				// Mode 1 means refresh: getMyMessage resets the page index to 0 and replies come
				// back as MY_MESSAGE_REF_SCUESS or MY_MESSAGE_REF_FAIL.
				getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_REF_SCUESS,
						MY_MESSAGE_REF_FAIL, 1);
			}

		});
		// Only the message list gets an item click listener; notice rows have none here.
		lv_1.setOnItemClickListener(new MyOnItemClickListener());
		lv_2.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void getDataFromService() {
				// 记录刷新时间
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("my_notice_updatetime_data",
						new Date().getTime()+"");
				editor.commit();
				// 获取围观的数据
				myNoticeUtils.getMyNotice(NewMessageActivity.this,
						NOTICE_REF_SCUESS,
						NOTICE_REF_FAIL, 1, handler);
			}

		});
		// 自定义广播接收者，接收登录是否成功的标记，如果成功就获取个人的参数
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvania.citysoft.login");
		// The receiver must be unregistered before the activity goes away, which onDestroy does.
		registerReceiver(receiver, filter);
	}

	/**
	 * 接收登录是否成功的标记，如果成功就获取个人的参数
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as not logged in, so nothing is loaded.
			isLogin = intent.getBooleanExtra("isLogin", false);
			if (isLogin) {
				// 获取个人消息的数据
				getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_SCUESS,
						MY_MESSAGE_FIAL, 3);
			}
		}
	}

	// listview条目的点击事件
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 首先获取这条item所对应的javabean
			MyMessageBean wx = (MyMessageBean) parent
					.getItemAtPosition(position);
			// Kept so the GET_MICROCOSMIC_BY_ID_SUCCESS case can attach the clicked message to the
			// detail intent.
			myBean=wx;
			// 请求服务器获取微观详情的数据
			getMicrocosmicInfoByid(wx.getCaseID());
			// The row is greyed and its icon switched to the read image at once, before the detail
			// request returns.
			TextView tv_desc_short = (TextView) view
					.findViewById(R.id.tv_desc_short);
			TextView tv_desc_long = (TextView) view
					.findViewById(R.id.tv_desc_long);
			ImageView newsState = (ImageView) view
					.findViewById(R.id.iv_userPhoto);
			tv_desc_short.setTextColor(Color.GRAY);
			tv_desc_long.setTextColor(Color.GRAY);
			newsState.setBackground(getResources().getDrawable(
					R.drawable.news_read));
		}
	}

	/**
	 * 获取微观详情的数据
	 * 
	 * @param id
	 *            微观id
	 */
	private void getMicrocosmicInfoByid(String id) {
		// 清空参数,集合
		reqParam.clear();
		// The request is sent through the message engine, while the reply is parsed later by
		// microcosmicEngine.
		reqParam.put("url", GloableParams.GET_MICROCOSMIC_BY_ID);
		reqParam.put("caseID", "" + id);
		// 设置引擎的参数
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		// 通过引擎获取服务器的数据
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, GET_MICROCOSMIC_BY_ID_SUCCESS,
				GET_MICROCOSMIC_BY_ID_FAIL, "正在加载数据...", null);
	}

	@Override
	public void loadMore(View view) {
		// 获取加载更多的id
		btn_loadmore = (Button) view.findViewById(R.id.btn_loadmore);
		// Stored in fields so the load-more success and failure cases can put the button text back
		// and hide the progress bar.
		pb = (ProgressBar) view.findViewById(R.id.pb);
		// 显示正在加载的状态
		btn_loadmore.setText("正在加载数据,请稍候...");
		pb.setVisibility(View.VISIBLE);
		// 请求服务器加载更多数据
		getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_LOADMORE_SCUESS,
				MY_MESSAGE_LOADMORE_FIAL, 2);

	}

	@Override
	public void noticeLoadMore(View view) {
		// 获取加载更多的id
		btn_loadmore = (Button) view.findViewById(R.id.btn_loadmore);
		pb = (ProgressBar) view.findViewById(R.id.pb);
		// 显示正在加载的状态
		btn_loadmore.setText("正在加载数据,请稍候...");
		pb.setVisibility(View.VISIBLE);
		// 请求服务器加载更多数据
		myNoticeUtils.getMyNotice(this, NOTICE_LOADMORE_SCUESS,
				NOTICE_LOADMORE_FAIL, 2, handler);

	}

	@Override
	protected void setListener() {
		// 左上角按钮的点击事件
		btn_left.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.message);
		// 获取个人消息的数据
		getMyMessage(GloableParams.GET_MY_MESSAGE, MY_MESSAGE_SCUESS,
				MY_MESSAGE_FIAL, 3);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			// 进入到设置的界面
			Intent intent = new Intent(this, SettingActivity.class);
			MainActivity.AnimCommon.set(R.anim.zjg_slider_in,
					R.anim.zjg_slider_out);
			startActivity(intent);
		}
	}

	/**
	 * 加载服务器中的个人消息
	 * 
	 * @param url
	 *            访问的接口
	 * @param success
	 *            :访问成功后的msg
	 * @param fail
	 *            :访问失败后的msg
	 * @param isLoadMore
	 *            :是否点击加载更多
	 */
	private void getMyMessage(String url, int success, int fail, int isLoadMore) {
		// 如果点击刷新数据的话，就将页数变为0并且将加载更多设置为可以点击的状态
		if (isLoadMore == 1) {
			// A refresh always starts again from page 0 and lets the adapter accept load-more
			// clicks again.
			index = 0;
			if (adapter != null) {
				adapter.setLoadMoreing(false);
			}
		}
		String msg = "正在加载数据...";
		// Mode 2 is load-more: the page advances only if the previous load-more succeeded, so
		// after a failure the same page is asked for again. From index 0, a success sends
		// pageIndex "1"; if that fails, the next click sends "1" again.
		if (isLoadMore == 2) {
			//如果上次点击加载数据成功的话就将pageIndex增加
			if (isSucessed) {
				index += 1;
			}
			// A null message is passed instead of the loading text for load-more, whose progress
			// is shown on the footer button instead.
			msg = null;
		}
		// 清空参数,集合
		reqParam.clear();
		reqParam.put("url", url);
		// A negative index is reset to 1 before it is sent.
		if (index < 0) {
			index = 1;
		}
		// Both values go to the server as strings, for example pageIndex "0" and pageCount equal
		// to GloableParams.PAGESIZE.
		reqParam.put("pageIndex", index + "");
		reqParam.put("pageCount", pageCount + "");
		// 设置引擎的参数
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		// 通过引擎获取服务器的数据
		DataManager.getInstance().getServiceData(this, engine, handler,reqParam, success, fail, msg, null);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Slides the indicator from its current offset to the newly checked tab and shows the
		// matching page: btn1 maps to page 1 and btn2 to page 2.
		AnimationSet _AnimationSet = new AnimationSet(true);
		if (checkedId == R.id.btn1) {
			// Moves to x = 0; setFillAfter(true) below keeps the image at the end position once
			// the 100 ms animation ends.
			TranslateAnimation _TranslateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, 0, 0f, 0f);
			_AnimationSet.addAnimation(_TranslateAnimation);
			_AnimationSet.setFillBefore(false);
			_AnimationSet.setFillAfter(true);
			_AnimationSet.setDuration(100);
			mImageView.startAnimation(_AnimationSet);
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.btn2) {
			// The end position is the zjg_rdo2_2 dimension converted by DensityUtil.px2dip.
			TranslateAnimation _TranslateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, DensityUtil.px2dip(this,
							getResources().getDimension(R.dimen.zjg_rdo2_2)),
					0f, 0f);
			_AnimationSet.addAnimation(_TranslateAnimation);
			_AnimationSet.setFillBefore(false);
			_AnimationSet.setFillAfter(true);
			_AnimationSet.setDuration(100);
			mImageView.startAnimation(_AnimationSet);
			mViewPager.setCurrentItem(2);
		}
		// Updated after the animation is built, because the animation needs the old offset as its
		// start.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		// 10 ms later the image is scrolled to the new offset, using the value stored just above.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mImageView.scrollTo((int) mCurrentCheckedRadioLeft, 0);// 改变滚动条的位置
			}
		}, 10);
	}

	/**
	 * 获取当前被选中的RadioButton距离左侧的距离
	 * 
	 * @return
	 */
	private float getCurrentCheckedRadioLeft() {
		float f = 0.0f;
		// Both buttons are first set back to white, so only the checked one ends up with the gray
		// background.
		setBgColor();
		if (mRadioButton1.isChecked()) {
			mRadioButton1.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			mRadioButton1.setTextColor(Color.parseColor("#4ebc1b"));
			mRadioButton2.setTextColor(Color.BLACK);
			// The product is always 0, so the first tab maps to offset 0.
			f = 0 * (bmpW + eachItem * 2);// 此处int index表示当前RadioButton的下标,从0开始
		} else if (mRadioButton2.isChecked()) {
			mRadioButton2.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			mRadioButton1.setTextColor(Color.BLACK);
			mRadioButton2.setTextColor(Color.parseColor("#4ebc1b"));
			// The second tab sits one indicator width (bmpW) to the right.
			f = 1 * bmpW;// 此处int index表示当前RadioButton的下标,从0开始
		}
		return f;
	}

	/**
	 * 恢复所有RadioButton的背景
	 */
	private void setBgColor() {
		mRadioButton1.setBackgroundColor(getResources().getColor(R.color.white));
		mRadioButton2.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * 针对每一页进行刷新数据
	 * 
	 * @param position
	 *            当前页的位置
	 */
	private void refData(int position) {
		// Called on every page change; page 0 has no tab and sends the pager back to page 1.
		if (position == 0) {
			mViewPager.setCurrentItem(1);
		} else if (position == 1) {
			// performClick checks the matching tab, which runs onCheckedChanged and so keeps the
			// tab and indicator in step with a swiped page.
			mRadioButton1.performClick();
		} else if (position == 2) {
			mRadioButton2.performClick();
			// 获取围观的数据
			if (noticeadapter == null||noticeadapter.getCount()==0) {
				// Notices are fetched the first time page 2 is shown, and again whenever the
				// notice adapter is empty; mode 3 is the plain first load.
				myNoticeUtils.getMyNotice(this, GET_NOTICE_LIST_SUCCESS,
						GET_NOTICE_LIST_FAIL, 3, handler);
			}
		} else if (position == 3) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * ViewPager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Removes the same View instance that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View v, int position, Object obj) {
			((ViewPager) v).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * Returns the page View itself as the key object, which isViewFromObject then compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; restoreState ignores its input.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Only page selection matters here; scroll events are ignored and each selected page goes to
	 * refData.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			refData(position);
		}
	}

	/**
	 * Receives the results of every request started by this screen; msg.obj holds the raw JSON
	 * reply and msg.what holds the success or fail code passed with the request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Used by both refresh-success cases to turn the stored millisecond time into the text
			// shown in the list header.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String temp;
			// 得到服务器返回的数据
			String rtn_json = (String) msg.obj;
			// The server message is parsed before the switch, for every case, and shown only by
			// the fail cases that use errorMsg.
			String errorMsg = (String) ResultParse.getInstance()
					.parse_rtnCode(rtn_json).get("rtnMsg");
			ArrayList<MyMessageBean> temp2;
			switch (msg.what) {
			// 请求服务器数据成功
			case MY_MESSAGE_SCUESS:
				try {
					temp2 = engine.getList(rtn_json);
					// A non-empty first load replaces the list contents and builds a fresh
					// adapter, which also sets the list's load-more callback again.
					if (temp2 != null && temp2.size() > 0) {
						if (mlist != null && mlist.size() > 0) {
							mlist.clear();
						} else {
							mlist = new LinkedList<MyMessageBean>();
						}
						mlist.addAll(temp2);
						adapter = new MyMessageAdapter(NewMessageActivity.this, mlist);
						lv_1.setAdapter(adapter);
						adapter.setOnLoadMoreListener(NewMessageActivity.this);
						lv_1.onRefreshComplete(null);
						adapter.notifyDataSetChanged();
					} else if (adapter != null) {
						// 如果集合为null,但Adapter不为null,就说明之前加载的数据被删除了,就将集合清空,并刷新数据
						if (mlist != null && mlist.size() > 0) {
							mlist.clear();
						}
						// An empty reply with an adapter already set clears the old rows, so
						// messages deleted on the server disappear.
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The loading dialog is closed even when parsing threw, since exceptions are only
				// printed.
				PromptManager.closeLoadDataDialog();
				break;
			// 请求服务器数据失败
			case MY_MESSAGE_FIAL:
				PromptManager.showToastAtPostion(NewMessageActivity.this,
						errorMsg);
				break;
			// 请求服务器获取更多数据成功
			case MY_MESSAGE_LOADMORE_SCUESS:
				// Set before parsing, so a reply that fails to parse still lets the next load-more
				// move to the next page.
				isSucessed = true;
				try {
					// New rows are appended to the list the adapter already holds, so only
					// notifyDataSetChanged is needed.
					mlist.addAll(engine.getList(rtn_json));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Puts back the footer text and progress bar found in loadMore.
				btn_loadmore.setText("点击加载更多");
				// 设置可见性为不可见
				pb.setVisibility(View.INVISIBLE);
				break;
			// 请求服务器获取更多数据失败
			case MY_MESSAGE_LOADMORE_FIAL:
				// Keeps the page index where it is, so the next load-more asks for the same page
				// again.
				isSucessed = false;
				btn_loadmore.setText("点击加载更多");
				// 设置可见性为不可见
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(NewMessageActivity.this, "加载失败");
				break;
			// 请求服务器获取个人消息刷新的数据成功，在handler处理返回的数据前要设置刷新时间
			case MY_MESSAGE_REF_SCUESS:
				try {
					temp2 = engine.getList(rtn_json);
					// An empty refresh reply leaves the current rows in place; only a non-empty
					// one replaces them.
					if (temp2 != null && temp2.size() > 0) {
						if (mlist != null) {
							mlist.clear();
						} else {
							mlist = new LinkedList<MyMessageBean>();
						}
						mlist.addAll(temp2);
						// An adapter is only created if none exists yet; otherwise the existing
						// one sees the replaced list contents.
						if (adapter == null) {
							adapter = new MyMessageAdapter(NewMessageActivity.this, mlist);
							lv_1.setAdapter(adapter);
							adapter.setOnLoadMoreListener(NewMessageActivity.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Formats the time stored when the pull began, or the current time if none was
				// stored; the result is shown by onRefreshComplete.
				temp = sdf.format(new Date(Long.parseLong(sp.getString(
						"my_message_updatetime_data",
						new Date().getTime() + ""))));
				lv_1.onRefreshComplete(temp);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				PromptManager.showToast(NewMessageActivity.this, "刷新完成");
				break;
			// 请求服务器获取个人消息刷新的数据失败
			case MY_MESSAGE_REF_FAIL:
				// Passing null ends the refresh without a new update time.
				lv_1.onRefreshComplete(null);
				break;
			//根据个人消息的id获取个人消息的详情数据成功
			case GET_MICROCOSMIC_BY_ID_SUCCESS:
				// 进入微观详情界面
				Intent intent1;
				try {
				intent1 = new Intent(NewMessageActivity.this,
						MicrocosmicDetailActivity.class);
				// The parsed detail and the clicked message both go to the detail screen; a
				// JSONException skips opening it.
				intent1.putExtra("microcosmicInfo",
						microcosmicEngine.getMicrocosmicInfo(rtn_json));
				intent1.putExtra("myBean", myBean);
				startActivity(intent1);
				overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//根据个人消息的id获取个人消息的详情数据失败
			case GET_MICROCOSMIC_BY_ID_FAIL:
				PromptManager
						.showToast(NewMessageActivity.this, errorMsg);
				break;
			// 查看围观数据成功
			case GET_NOTICE_LIST_SUCCESS:
				// 添加数据到集合
				try {
					// Same replace-or-clear logic as MY_MESSAGE_SCUESS, applied to the notice list
					// and its adapter.
					ArrayList<NoticeBean> noticeList = myNoticeUtils.getNotics(rtn_json);
					if (noticeList != null && noticeList.size() > 0) {
						if (noticeBeans != null && noticeBeans.size() > 0) {
							noticeBeans.clear();
						} else {
							noticeBeans = new LinkedList<NoticeBean>();
						}
						noticeBeans.addAll(noticeList);
						// 将获取到的数据加到适配器中
						noticeadapter = new MyNoticeAdapter(
								NewMessageActivity.this, noticeBeans);
						// A new adapter is set on each non-empty load and registered for notice
						// load-more clicks.
						lv_2.setAdapter(noticeadapter);
						noticeadapter
								.setOnLoadMoreListener(NewMessageActivity.this);
						lv_2.onRefreshComplete(null);
						noticeadapter.notifyDataSetChanged();
					} else if (noticeadapter != null) {
						// 如果集合为null,但Adapter不为null,就说明之前加载的数据被删除了,就将集合清空,并刷新数据
						if (noticeBeans != null && noticeBeans.size() > 0) {
							noticeBeans.clear();
						}
						noticeadapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Closed in every outcome of this case, including a parse failure.
				PromptManager.closeLoadDataDialog();
				break;
			// 查看围观数据失败
			case GET_NOTICE_LIST_FAIL:
				PromptManager.showToast(NewMessageActivity.this,
						errorMsg);
				break;
			// 查看更以前的围观数据成功
			case NOTICE_LOADMORE_SCUESS:
				// Records the outcome on the notice helper, which keeps its own paging state apart
				// from this class's isSucessed.
				myNoticeUtils.isSucessed = true;
				try {
					// Appends the next notice page to the list the notice adapter already holds.
					noticeBeans.addAll(myNoticeUtils.getNotics(rtn_json));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (noticeadapter != null) {
					noticeadapter.notifyDataSetChanged();
				}
				btn_loadmore.setText("点击加载更多");
				// 设置可见性为不可见
				pb.setVisibility(View.INVISIBLE);
				break;
			// 查看更以前的围观数据失败
			case NOTICE_LOADMORE_FAIL:
				// Marks the notice load-more as failed and puts the footer back as in the message
				// case.
				myNoticeUtils.isSucessed = false;
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(NewMessageActivity.this, "加载失败");
				break;
			// 请求服务器获取围观刷新的数据成功，在handler处理返回的数据前要设置刷新时间
			case NOTICE_REF_SCUESS:
				try {
					ArrayList<NoticeBean> temp3 = myNoticeUtils
							.getNotics(rtn_json);
					// 数据有更新就刷新
					if (temp3 != null && temp3.size() > 0) {
						// A non-empty refresh replaces the notice rows; an empty one keeps the old
						// rows.
						if (noticeBeans != null && noticeBeans.size() > 0) {
							noticeBeans.clear();
						} else {
							noticeBeans = new LinkedList<NoticeBean>();
						}
						noticeBeans.addAll(temp3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Formats the notice refresh time saved when the pull began.
				temp = sdf.format(new Date(Long.parseLong(sp.getString(
						"my_notice_updatetime_data",
						new Date().getTime() + ""))));
				lv_2.onRefreshComplete(temp);
				if (noticeadapter != null) {
					noticeadapter.notifyDataSetChanged();
				}
				PromptManager.showToast(NewMessageActivity.this, "刷新完成");
				break;
			// 请求服务器获取围观刷新的数据失败
			case NOTICE_REF_FAIL:
				// Ends the notice pull-to-refresh with no update time.
				lv_2.onRefreshComplete(null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The null check and reset make a second call skip unregisterReceiver.
		if (receiver != null) {
			// 反注册
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
}
