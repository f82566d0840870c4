/*
 * Drives the home screen: a radio group of three tabs over a four-page ViewPager, where pages 1 to
 * 3 each hold a pull-to-refresh list and page 0 only sends the pager back to page 1. Tab changes,
 * page swipes, login and logout broadcasts, the refresh-home broadcast and a flagged onResume all
 * go through refData, which clears the shared refdata list and calls getData_unlogin with the
 * message codes for that tab. getData_unlogin fills reqParam and hands it to DataManager along
 * with handler. handleMessage maps each code back to a list, rebuilds or extends refdata and its
 * MicrocosmicAdapter, and ends the refresh or load-more UI. The three lists share one refdata, one
 * adapter and one page counter index, so a load for one tab replaces what the previous tab showed.
 */
package com.zenvania.citysoft.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.adapter.MicrocosmicAdapter;
import com.zenvania.citysoft.adapter.MicrocosmicAdapter.OnLoadMoreListener;
import com.zenvania.citysoft.bean.MicrocosmicInfo;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.MainActivity.AnimCommon;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.ui.custom.RefreshableListView;
import com.zenvania.citysoft.ui.custom.RefreshableListView.OnRefreshListener;
import com.zenvania.citysoft.util.DensityUtil;
import com.zenvania.citysoft.util.DevicesHelper;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.net.GloableParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 首页微观列表
 */
public class HomeActivity extends BaseActivity implements
		OnCheckedChangeListener, OnLoadMoreListener {
	/**
	 * Parses every response in handleMessage and carries the access ticket once logged in; one
	 * instance serves all three tabs.
	 */
	private MicrocosmicEngine engine;
	private Button btn_left, btn_right, btn_loadmore;
	private TextView tv_rigth;
	private RefreshableListView lv_1, lv_2, lv_3;

	/**
	 * Reused for every request: getData_unlogin clears and refills it, so no key from an earlier
	 * call carries over.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	boolean flag = false;
	/**
	 * Zero-based page number sent as pageIndex; reset to 0 on refresh and tab loads, raised by
	 * loadMore and lowered again when a load-more fails.
	 */
	private int index = 0;
	private int pageCount = GloableParams.PAGESIZE;
	/**
	 * Private preferences file holding the start time of the last pull-to-refresh for each list,
	 * as epoch milliseconds in a string, under all_updatetime, push_updatetime and att_updatetime.
	 */
	private SharedPreferences sp;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;
	private ImageView mImageView;
	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	private int density;
	private int screenW;
	/**
	 * bmpW is one indicator step: the offset for tab n, counting from 0, is n times bmpW.
	 */
	private int bmpW, width, eachItem;
	/**
	 * Indicator offset of the checked tab, used as the start x of the next slide animation.
	 */
	private float mCurrentCheckedRadioLeft;
	private boolean isLogin = false;
	private MicrocosmicAdapter adapter;
	/**
	 * The single list behind whichever adapter is current; every tab load, refresh and load-more
	 * writes into it.
	 */
	private LinkedList<MicrocosmicInfo> refdata;
	private MyBroadcastReceiver receiver;
	private RefHomeBroadcastReceiver refHomeBroadcastReceiver;
	/**
	 * Endpoint for tab loads, refreshes and load-more; the login receiver switches it between the
	 * logged-in and logged-out endpoints.
	 */
	private String URL = GloableParams.GET_ALL_WEIGUAN_LOGOUT;
	/**
	 * Set when a started activity returns result code 500 and cleared in onPause; onResume reloads
	 * the current tab while it is true.
	 */
	public static boolean isChange;
	private ProgressBar pb;
	/**
	 * False from onPause until the end of onResume, so requests made in that window pass no
	 * loading message to DataManager.
	 */
	private boolean isShowDialog = true;

	/**
	 * Handler message codes, one success and one failure code per request kind; getData_unlogin
	 * passes the pair to DataManager and handleMessage switches on them, so every value must stay
	 * distinct.
	 */
	private static final int WEIGUANALL_SCUESS = 5;
	private static final int WEIGUANALL_FIAL = 10;
	private static final int WEIGUANWOFB_SCUESS = 15;
	private static final int WEIGUANWOFB_FIAL = 20;
	private static final int WEIGUANATT_SCUESS = 25;
	private static final int WEIGUANATT_FIAL = 30;
	private static final int WEIGUANALL_LOADMORE_SCUESS = 40;
	private static final int WEIGUANALL_LOADMORE_FIAL = 45;

	/**
	 * Codes for pull-to-refresh results, one pair per list.
	 */
	private static final int WEIGUANALL_REF_SCUESS = 6;
	private static final int WEIGUANPUSH_REF_SCUESS = 8;
	private static final int WEIGUANATT_REF_SCUESS = 7;
	private static final int WEIGUANALL_REF_FAIL = 11;
	private static final int WEIGUANPUSH_REF_FAIL = 13;
	private static final int WEIGUANATT_REF_FAIL = 12;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void init() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_rigth = (TextView) findViewById(R.id.tv_rigth);
		engine = new MicrocosmicEngineImpl();
		sp = this.getSharedPreferences("weiguan",
				Activity.MODE_PRIVATE);

		refdata = new LinkedList<MicrocosmicInfo>();
		// 初始化图片
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		density = (int) dm.density;

		mImageView = (ImageView) findViewById(R.id.img1);
		// Density was truncated to an int, so screenW 480 with density 1.5 gives density 1 and
		// bmpW 160, making the indicator offsets 0, 160 and 320.
		bmpW = screenW * density / 3;
		width = this.getWindowManager().getDefaultDisplay().getWidth();

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		mRadioButton3 = (RadioButton) findViewById(R.id.btn3);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

		// 创建存viewPager展示的View集合

		mViews = new ArrayList<View>();
		// view_0 is a placeholder page; selecting it sends the pager back to page 1 through
		// refData(0).
		View view_0 = View.inflate(this, R.layout.viewpager_1, null);
		View view_1 = View.inflate(this, R.layout.item_today, null);
		View view_2 = View.inflate(this, R.layout.itme_all, null);
		View view_3 = View.inflate(this, R.layout.itme_resolved, null);
		lv_1 = (RefreshableListView) view_1.findViewById(R.id.lv_item_today);
		lv_2 = (RefreshableListView) view_2.findViewById(R.id.lv_weiguan_2);
		lv_3 = (RefreshableListView) view_3.findViewById(R.id.lv_weiguan_3);
		mViews.add(view_0);
		mViews.add(view_1);
		mViews.add(view_2);
		mViews.add(view_3);

		// 把要展示的View添加到Adapter里面
		mViewPager.setAdapter(new MyPagerAdapter());
		// The first button is checked and page 1 shown before the offset is read, so
		// mCurrentCheckedRadioLeft starts at 0 and the first tab is coloured as selected.
		mRadioButton1.setChecked(true);
		mViewPager.setCurrentItem(1);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

		// Pull-to-refresh on the first list stores the refresh start time first, so the success
		// handler can show it, then requests with isLoadMore 1, which resets index to 0.
		lv_1.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void getDataFromService() {
				Editor editor = sp.edit();
				editor.putString("all_updatetime", String.valueOf(new Date()
						.getTime()));
				editor.commit();
				getData_unlogin(URL, WEIGUANALL_REF_SCUESS, WEIGUANALL_REF_FAIL, 1, 1);
			}
		});

		lv_1.setOnItemClickListener(new MyOnItemClickListener());

		// Same flow for the second list, with type 2 and its own time key and codes.
		lv_2.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void getDataFromService() {
				Editor editor = sp.edit();
				editor.putString("push_updatetime", String.valueOf(new Date()
						.getTime()));
				editor.commit();
				getData_unlogin(URL, WEIGUANPUSH_REF_SCUESS, WEIGUANPUSH_REF_FAIL, 2, 1);
			}
		});

		lv_2.setOnItemClickListener(new MyOnItemClickListener());

		// Same flow for the third list, with type 3 and its own time key and codes.
		lv_3.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void getDataFromService() {
				Editor editor = sp.edit();
				editor.putString("att_updatetime", String.valueOf(new Date()
						.getTime()));
				editor.commit();
				getData_unlogin(URL, WEIGUANATT_REF_SCUESS, WEIGUANATT_REF_FAIL, 3, 1);
			}
		});

		lv_3.setOnItemClickListener(new MyOnItemClickListener());

		// Login and logout broadcasts go to one receiver, which reads the isLogin extra rather
		// than the action.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvania.citysoft.login");
		filter.addAction("com.zenvania.citysoft.logout");
		this.registerReceiver(receiver, filter);

		// 注册刷新首页的广播
		refHomeBroadcastReceiver = new RefHomeBroadcastReceiver();
		// Any broadcast with this action reloads the current tab; both receivers are unregistered
		// in onDestroy.
		IntentFilter refHomeFilter = new IntentFilter();
		refHomeFilter.addAction("com.zenvania.citysoft.ref.home");
		this.registerReceiver(refHomeBroadcastReceiver, refHomeFilter);
	}

	/**
	 * Called by the adapter with its footer view; the button and progress bar are kept in fields
	 * so handleMessage can reset them when the page arrives.
	 */
	@Override
	public void loadMore(View view) {

		btn_loadmore = (Button) view.findViewById(R.id.btn_loadmore);
		pb = (ProgressBar) view.findViewById(R.id.pb);

		// Stops once the loaded count equals LOGOUT_TOTAL_COUNT; the test is equality, so it
		// applies only when refdata holds exactly that many items.
		if (refdata.size() == GloableParams.LOGOUT_TOTAL_COUNT) {
			btn_loadmore.setText("没有更多数据了");
		} else {
			btn_loadmore.setText("正在加载数据,请稍候...");
			pb.setVisibility(View.VISIBLE);
			// Advances to the next page before requesting it; a failure moves index back so a
			// retry asks for the same page, e.g. 0 becomes 1, and a failure returns it to 0.
			index += 1;
			// All three tabs share the load-more codes, so the result is appended to refdata
			// whichever tab asked.
			if (pos == 1) {
				getData_unlogin(URL, WEIGUANALL_LOADMORE_SCUESS, WEIGUANALL_LOADMORE_FIAL, 1, 2);
			} else if (pos == 2) {
				getData_unlogin(URL, WEIGUANALL_LOADMORE_SCUESS, WEIGUANALL_LOADMORE_FIAL, 2, 2);
			} else if (pos == 3) {
				getData_unlogin(URL, WEIGUANALL_LOADMORE_SCUESS, WEIGUANALL_LOADMORE_FIAL, 3, 2);
			}

		}

	}

	/**
	 * 异步加载网络请求数据
	 */
	private void getData_unlogin(String url, final int success, final int fail,
			int type, int isLoadMore) {

		// Maps the tab type to caseType: type 1 sends 002, type 2 sends 001, type 3 sends 003, and
		// any other type keeps 001.
		String caseType = "001";
		switch (type) {
		case 1:
			caseType = "002";
			break;
		case 2:
			caseType = "001";
			break;
		case 3:
			caseType = "003";
			break;
		default:
			break;
		}

		// isLoadMore is 1 for pull-to-refresh, which restarts at page 0, 2 for load-more, which
		// keeps the advanced index and shows no message, and 3 for tab loads, where refData has
		// already set index to 0.
		if (isLoadMore == 1) {
			index = 0;
		}

		String msg = "正在加载数据...";
		if (isLoadMore == 2) {
			msg = null;
		}

		// No loading message is shown while the first tab is current, whatever the request kind.
		if (pos == 1) {
			msg = null;
		}

		reqParam.clear();
		reqParam.put("url", url);
		reqParam.put("caseType", caseType);
		// A negative index is replaced by 1 before sending.
		if (index < 0) {
			index = 1;
		}
		reqParam.put("pageIndex", index + "");
		reqParam.put("pageCount", pageCount + "");
		// Logged-out requests identify the device by machineCode; logged-in requests rely on the
		// ticket stored on the engine, which is set only when it is non-blank.
		if (!isLogin) {
			// 未登录的下需要 设备ID
			reqParam.put("machineCode", DevicesHelper.getDevicesId(this) + "");
		} else {
			// 已登录的情况下
			if (GloableParams.ACCESSTICKET != null
					&& !"".equals(GloableParams.ACCESSTICKET.trim())) {
				engine.setAccessTicket(GloableParams.ACCESSTICKET);
			}
		}
		// DataManager posts the success or fail code to handler; the message is dropped while
		// isShowDialog is false, e.g. for a reload started in onResume.
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, success, fail, isShowDialog ? msg : null, null);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

	}

	@Override
	protected void fillData() {
		btn_left.setVisibility(View.VISIBLE);

		// configSp comes from BaseActivity; without auto login this method requests nothing.
		boolean autoLogin = configSp.getBoolean("autoLogin", false);
		if (autoLogin) {
			// Re-posts itself every millisecond on the main looper until the access ticket is
			// non-empty. isLogin is set before the first request is sent.
			handler.post(new Runnable() {

				@Override
				public void run() {
					/**
					 * accessTicket为空，表示还未登录
					 */
					if ("".equals(GloableParams.ACCESSTICKET.trim())) {
						handler.postDelayed(this, 1);
					} /**
					 * 现已登录,默认初始化数据是已登录的
					 */
					else {
						// This first request uses the logged-in endpoint directly; the URL field
						// still changes only when the login broadcast arrives.
						isLogin = true;
						getData_unlogin(
								GloableParams.GET_ALL_WEIGUAN_LOGIN,
								WEIGUANALL_SCUESS, WEIGUANALL_FIAL,
								1, 1);

					}

				}
			});

		}
	}

	@Override
	protected void onStart() {
		// Runs on every return to this screen, so the header follows a login or logout made
		// elsewhere: with a non-blank ticket the user name replaces the login button.
		if (GloableParams.ACCESSTICKET != null
				&& !"".equals(GloableParams.ACCESSTICKET.trim())) {
			btn_right.setVisibility(View.GONE);
			tv_rigth.setVisibility(View.VISIBLE);

			User currentUser = location.getUser_2();
			if (currentUser != null) {
				tv_rigth.setText(currentUser.getLoginName());
			}

		} else {
			btn_right.setText(getResources().getText(R.string.login));
			btn_right.setVisibility(View.VISIBLE);
			tv_rigth.setVisibility(View.GONE);
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Both header buttons set the slide animation pair in AnimCommon before starting the next
		// screen.
		if (v.getId() == R.id.btn_left) {
			Intent intent = new Intent(this, SettingActivity.class);
			AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_right) {
			Intent intent = new Intent(this, LoginActivity.class);
			AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
			startActivity(intent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult is delivered before onResume, so the flag set here survives the reset
		// in onPause and makes onResume reload the current tab.
		if (resultCode == 500) {
			// 重新加载数据
			isChange = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing isChange here means only a result received after this pause triggers a reload.
		isChange = false;
		isShowDialog = false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Slides the indicator from the previous tab's offset to the chosen tab, keeps it there
		// with fillAfter, then shows the matching pager page, 1 to 3, because page 0 is the
		// placeholder.
		AnimationSet animationSet = new AnimationSet(true);
		Animation translateAnimation;
		// 总共3个按钮
		if (checkedId == R.id.btn1) {// 判断被选中的是哪个radiobutton
			// 设置动画
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, 0, 0, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);// 显示动画
			mViewPager.setCurrentItem(1); // 跳到第一页

		} else if (checkedId == R.id.btn2) {
			// The end x is the DensityUtil.px2dip value of dimension zjg_rdo2, while the start x
			// is the bmpW-based offset.
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, DensityUtil.px2dip(this,
							getResources().getDimension(R.dimen.zjg_rdo2)), 0,
					0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);

		} else if (checkedId == R.id.btn3) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, DensityUtil.px2dip(this,
							getResources().getDimension(R.dimen.zjg_rdo3)), 0,
					0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(3);
		}
		// Read after the check has changed, so this is the new tab's offset and the next animation
		// starts from it.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		// A new Handler created on the UI thread scrolls the image to that offset 10 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mImageView.scrollTo((int) mCurrentCheckedRadioLeft, 0);
			}
		}, 10);
	}

	private class MyPagerOnPageChangeListener implements OnPageChangeListener {
		/**
		 * 当你获得焦点的时候执行该方法 参数index,当前Viewpager显示的哪一项。
		 */
		public void onPageSelected(int index) { // OnPageChangeListener
			// Every page change, by swipe or by tab, reloads the selected page's tab through
			// refData.
			refData(index);

		}

		/**
		 * arg0 : 当前页面，及你点击滑动的页面 arg1:当前页面偏移的百分比 arg2:当前页面偏移的像素位置
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) { // OnPageChangeListener
		}

		/**
		 * 当页面的滑动状态有变化的时候
		 */
		public void onPageScrollStateChanged(int arg0) { // OnPageChangeListener

		}
	}

	/**
	 * Serves the four fixed views from mViews; pages are added and removed, not re-inflated, so
	 * each list keeps its own view and listeners.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return mViews.size();
		}

		/**
		 * Returns the view itself as the page key, which isViewFromObject matches by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

	}

	/**
	 * Recolours the tabs and returns the indicator offset: 0 for the first tab, bmpW for the
	 * second, 2 * bmpW for the third, or 0 when none is checked.
	 */
	private float getCurrentCheckedRadioLeft() {
		float f = 0;
		// All backgrounds go back to white first, so only the checked tab ends up gray.
		setBgColor();

		if (mRadioButton1.isChecked()) {
			mRadioButton1.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			mRadioButton1.setTextColor(Color.parseColor("#4ebc1b"));
			mRadioButton2.setTextColor(Color.BLACK);
			mRadioButton3.setTextColor(Color.BLACK);
			// The product is multiplied by 0, so the first tab's offset is always 0.
			f = (eachItem * 2 + bmpW) * 0;
		} else if (mRadioButton2.isChecked()) {
			mRadioButton2.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			mRadioButton1.setTextColor(Color.BLACK);
			mRadioButton2.setTextColor(Color.parseColor("#4ebc1b"));
			mRadioButton3.setTextColor(Color.BLACK);
			f = bmpW * 1;
		} else if (mRadioButton3.isChecked()) {
			mRadioButton3.setBackgroundColor(getResources().getColor(
					R.color.background_gray));
			mRadioButton1.setTextColor(Color.BLACK);
			mRadioButton2.setTextColor(Color.BLACK);
			mRadioButton3.setTextColor(Color.parseColor("#4ebc1b"));

			f = bmpW * 2;
		}
		return f;
	}

	private void setBgColor() {
		mRadioButton1.setBackgroundColor(getResources().getColor(R.color.white));
		mRadioButton2.setBackgroundColor(getResources().getColor(R.color.white));
		mRadioButton3.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is read through the list itself and passed as an extra, so MicrocosmicInfo
			// must be Serializable or Parcelable.
			MicrocosmicInfo wx = (MicrocosmicInfo) parent
					.getItemAtPosition(position);

			Intent intent = new Intent(HomeActivity.this,
					MicrocosmicDetailActivity.class);
			intent.putExtra("microcosmicInfo", wx);
			AnimCommon.set(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
			startActivity(intent);
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so results are handled there;
	 * each message is expected to carry the JSON response string in obj, and rtnMsg is parsed from
	 * it before the switch for the failure toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String rtn_json = (String) msg.obj;
			String rtnMsg = (String) ResultParse.getInstance()
					.parse_rtnCode(rtn_json).get("rtnMsg");
			switch (msg.what) {
			// A full tab load replaces refdata's contents and binds a fresh adapter to the first
			// list; an empty or null result leaves the list as refData cleared it.
			case WEIGUANALL_SCUESS:

				try {
					ArrayList<MicrocosmicInfo> tempList = engine
							.getList(rtn_json);
					if (tempList != null) {
						if (tempList.size() > 0) {

							if (refdata != null && refdata.size() > 0) {
								refdata.clear();
							} else {
								// When refdata is already empty a new list object is used, so the
								// previous adapter no longer shares it.
								refdata = new LinkedList<MicrocosmicInfo>();
							}
							refdata.addAll(tempList);

							adapter = new MicrocosmicAdapter(
									HomeActivity.this, refdata);
							lv_1.setAdapter(adapter);
							adapter.setOnLoadMoreListener(HomeActivity.this);
							lv_1.onRefreshComplete(null);
							adapter.notifyDataSetChanged();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The loading dialog is closed even when parsing threw.
				PromptManager.closeLoadDataDialog();

				break;
			// Same handling for the second list.
			case WEIGUANWOFB_SCUESS:

				try {
					ArrayList<MicrocosmicInfo> tempList = engine
							.getList(rtn_json);
					if (tempList != null) {
						if (tempList.size() > 0) {

							if (refdata != null && refdata.size() > 0) {
								refdata.clear();
							} else {
								refdata = new LinkedList<MicrocosmicInfo>();
							}
							refdata.addAll(tempList);

							adapter = new MicrocosmicAdapter(
									HomeActivity.this, refdata);
							lv_2.setAdapter(adapter);
							adapter.setOnLoadMoreListener(HomeActivity.this);
							lv_2.onRefreshComplete(null);
							adapter.notifyDataSetChanged();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				PromptManager.closeLoadDataDialog();

				break;

			// Same handling for the third list.
			case WEIGUANATT_SCUESS:

				try {
					ArrayList<MicrocosmicInfo> tempList = engine
							.getList(rtn_json);
					if (tempList != null) {
						if (tempList.size() > 0) {

							if (refdata != null && refdata.size() > 0) {
								refdata.clear();
							} else {
								refdata = new LinkedList<MicrocosmicInfo>();
							}
							refdata.addAll(tempList);

							adapter = new MicrocosmicAdapter(
									HomeActivity.this, refdata);
							lv_3.setAdapter(adapter);
							adapter.setOnLoadMoreListener(HomeActivity.this);
							lv_3.onRefreshComplete(null);
							adapter.notifyDataSetChanged();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				PromptManager.closeLoadDataDialog();
				break;

			// Load failures only show the server's rtnMsg; the list stays as refData cleared it.
			case WEIGUANALL_FIAL:
				PromptManager.showToastAtPostion(HomeActivity.this, rtnMsg);
				break;
			case WEIGUANWOFB_FIAL:
				PromptManager.showToastAtPostion(HomeActivity.this, rtnMsg);
				break;
			case WEIGUANATT_FIAL:
				PromptManager.showToastAtPostion(HomeActivity.this, rtnMsg);
				break;
			/******************************* 加载更多 ***********************************/
			case WEIGUANALL_LOADMORE_SCUESS:

				try {
					// Appends the next page; a parse failure is only logged, and the footer is
					// reset either way.
					refdata.addAll(engine.getList(rtn_json));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// 设置加载结果
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				break;
			/******************************* 加载更多 ***********************************/
			case WEIGUANALL_LOADMORE_FIAL:

				// Undoes the increment from loadMore so the next attempt requests the same page.
				index = index - 1;
				// 设置加载结果
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(HomeActivity.this, "加载失败");
				break;
			/******************************* 刷新数据 ***********************************/

			case WEIGUANALL_REF_SCUESS:
				// Refresh success for the first list: the same replacement as a tab load, then the
				// header shows the time stored in all_updatetime.
				try {
					ArrayList<MicrocosmicInfo> tempList = engine
							.getList(rtn_json);
					if (tempList != null) {
						if (tempList.size() > 0) {

							if (refdata != null && refdata.size() > 0) {
								refdata.clear();
							} else {
								refdata = new LinkedList<MicrocosmicInfo>();
							}
							refdata.addAll(tempList);
							adapter = new MicrocosmicAdapter(
									HomeActivity.this, refdata);
							lv_1.setAdapter(adapter);
							adapter.setOnLoadMoreListener(HomeActivity.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Falls back to the current time when no refresh time was stored.
				long updateTime = Long.parseLong(sp.getString("all_updatetime",
						String.valueOf(new Date().getTime())));
				String beforeRefTime = sdf
						.format(new Date(updateTime));
				lv_1.onRefreshComplete(beforeRefTime);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				PromptManager.showToast(HomeActivity.this, "刷新完成");
				break;
			// A failed refresh closes the header without a time and shows no message.
			case WEIGUANALL_REF_FAIL:
				lv_1.onRefreshComplete(null);
				break;
			// Same flow for the second list, reading push_updatetime.
			case WEIGUANPUSH_REF_SCUESS:
				try {
					ArrayList<MicrocosmicInfo> tempList = engine
							.getList(rtn_json);
					if (tempList != null) {
						if (tempList.size() > 0) {

							if (refdata != null && refdata.size() > 0) {
								refdata.clear();
							} else {
								refdata = new LinkedList<MicrocosmicInfo>();
							}
							refdata.addAll(tempList);
							adapter = new MicrocosmicAdapter(
									HomeActivity.this, refdata);
							lv_2.setAdapter(adapter);
							adapter.setOnLoadMoreListener(HomeActivity.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				long push_updateTime = Long.parseLong(sp.getString(
						"push_updatetime", String.valueOf(new Date().getTime())));

				String push_beforeRefTime = sdf
						.format(new Date(push_updateTime));

				lv_2.onRefreshComplete(push_beforeRefTime);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				PromptManager.showToast(HomeActivity.this, "刷新完成");

				break;
			case WEIGUANPUSH_REF_FAIL:
				lv_2.onRefreshComplete(null);
				break;

			// Same flow for the third list, reading att_updatetime.
			case WEIGUANATT_REF_SCUESS:
				try {
					ArrayList<MicrocosmicInfo> tempList = engine
							.getList(rtn_json);
					if (tempList != null) {
						if (tempList.size() > 0) {

							if (refdata != null && refdata.size() > 0) {
								refdata.clear();
							} else {
								refdata = new LinkedList<MicrocosmicInfo>();
							}
							refdata.addAll(tempList);
							adapter = new MicrocosmicAdapter(
									HomeActivity.this, refdata);
							lv_3.setAdapter(adapter);
							adapter.setOnLoadMoreListener(HomeActivity.this);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				long att_updatetime = Long.parseLong(sp.getString("att_updatetime",
						String.valueOf(new Date().getTime())));

				String att_beforeRefTime = sdf
						.format(new Date(att_updatetime));
				lv_3.onRefreshComplete(att_beforeRefTime);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				PromptManager.showToast(HomeActivity.this, "刷新完成");

				break;
			case WEIGUANATT_REF_FAIL:
				lv_3.onRefreshComplete(null);
				break;
			}
		}
	};

	/**
	 * Current tab number, 1 to 3, or 0 or 4 when refData was given those; the receivers and
	 * onResume pass it back to refData to reload the visible tab.
	 */
	private int pos = 1;

	private class RefHomeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads with the URL current at that moment, so the login state then decides the
			// endpoint.
			refData(pos);
		}

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as logged out.
			isLogin = intent.getBooleanExtra("isLogin", false);
			if (isLogin) {
				btn_right.setVisibility(View.GONE);
				tv_rigth.setVisibility(View.VISIBLE);
				User currentUser = location.getUser_2();
				if (currentUser != null) {
					tv_rigth.setText(currentUser.getLoginName());
				}
				// Later loads use the logged-in endpoint, and a broadcast then asks for the
				// message count to be shown.
				URL = GloableParams.GET_ALL_WEIGUAN_LOGIN;

				/**
				 * 登录成功，显示消息数
				 */
				Intent i = new Intent();
				i.setAction("com.zenvania.citysoft.show.msg.count");
				context.sendBroadcast(i);

			} else {
				btn_right.setVisibility(View.VISIBLE);
				tv_rigth.setVisibility(View.GONE);
				URL = GloableParams.GET_ALL_WEIGUAN_LOGOUT;
			}
			// Reloads the current tab with the new endpoint, after login and after logout.
			refData(pos);
		}

	}

	/**
	 * Records position as pos. For tabs 1 to 3 it resets index, empties refdata, checks the
	 * matching radio button and requests the first page with isLoadMore 3. Positions 0 and 4 only
	 * move the pager to page 1.
	 */
	private void refData(int position) {
		pos = position;
		try {
			if (position == 0) {
				mViewPager.setCurrentItem(1);

			}
			else if (position == 1) {
				index = 0;
				refdata.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// performClick checks the radio button, so the indicator and colours follow a load
				// that started from a swipe.
				mRadioButton1.performClick();
				getData_unlogin(URL, WEIGUANALL_SCUESS, WEIGUANALL_FIAL, 1, 3);
			}
			else if (position == 2) {
				index = 0;
				refdata.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				mRadioButton2.performClick();
				getData_unlogin(URL, WEIGUANWOFB_SCUESS, WEIGUANWOFB_FIAL, 2,
						3);
			}
			else if (position == 3) {
				index = 0;
				refdata.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				mRadioButton3.performClick();
				getData_unlogin(URL, WEIGUANATT_SCUESS, WEIGUANATT_FIAL, 3, 3);
			} else if (position == 4) {
				mViewPager.setCurrentItem(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// refData runs before isShowDialog is set back to true, so this reload shows no loading
		// message.
		if (isChange) {
			
			refData(pos);
		}
		isShowDialog = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fields are nulled after unregistering so a receiver is never unregistered twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		if (refHomeBroadcastReceiver != null) {
			unregisterReceiver(refHomeBroadcastReceiver);
			refHomeBroadcastReceiver = null;
		}
	}

}
