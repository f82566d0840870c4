/*
 * Shows the signed-in user's followed items as a paged, pull-to-refresh list. The first load,
 * pull-to-refresh and the adapter's load-more callback all go through getWeiguan, which fills the
 * shared request map from the current page index and hands it to DataManager together with a pair
 * of message codes. Replies come back to the Handler, where the message code picks the branch:
 * replace the list, append to it, or reset the list and footer after a failure. refdata is the
 * list the adapter displays, so each branch changes it in place and then tells the adapter to
 * redraw. Resuming after HomeActivity.isChange was set reloads from page 0, and tapping an item
 * opens one of two screens depending on its case status.
 */
package com.zenvania.citysoft.ui;

import android.content.Context;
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

/**
 * 关注
 * @ClassName: MyAttentionActivity 
 */
public class MyAttentionActivity extends BaseActivity implements MicrocosmicAdapter.OnLoadMoreListener {

	private Button btn_back;
	private TextView tv_title;
	private RefreshableListView lv_my_publish;
	private MicrocosmicEngine engine;
	private SharedPreferences sp;

	/**
	 * Backing list shared with the adapter: the refresh and load-more branches clear and refill it
	 * in place, so the adapter's reference stays valid.
	 */
	private LinkedList<MicrocosmicInfo> refdata;
	/**
	 * Request outcome codes, passed in pairs to getWeiguan and read back as msg.what. The
	 * refresh-success code works out to 30, so all eight values stay distinct.
	 */
	private final static int WEIGUANALL_SCUESS = 5;
	private final static int WEIGUANALL_FIAL = 10;
	private final static int WEIGUANALL_LOADMORE_SCUESS = 15;
	private final static int WEIGUANALL_LOADMORE_FIAL = 20;
	protected final static int WEIGUANALL_REF_SCUESS = 25 + 5;
	protected final static int WEIGUANALL_REF_FAIL = 25;

	protected final static int WEIGUAN_ATT_SCUESS = 40;
	protected final static int WEIGUAN_ATT_FIAL = 45;

	private MicrocosmicAdapter adapter;

	/**
	 * Page index sent as pageIndex. It goes to 0 on refresh, is incremented before a load-more and
	 * decremented after a failed one.
	 */
	private int index = 0;
	private int pageCount = GloableParams.PAGESIZE;

	/**
	 * Reused for every request and cleared at the start of each getWeiguan call, so no keys carry
	 * over from the previous request.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();

	private Button btn_loadmore;
	private ProgressBar pb;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_publish);

	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_my_publish = (RefreshableListView) findViewById(R.id.lv_my_publish);
		engine = new MicrocosmicEngineImpl();
		sp = getSharedPreferences("weiguan", Context.MODE_PRIVATE);

		refdata = new LinkedList<MicrocosmicInfo>();
		// Stores the refresh time before requesting; the refresh-success branch reads it back to
		// label the list header.
		lv_my_publish.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			@Override
			public void getDataFromService() {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("my_att_updatetime_data",
						new Date().getTime() + "");
				editor.commit();

				getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN, WEIGUANALL_REF_SCUESS,
						WEIGUANALL_REF_FAIL, 1, 1);
			}
		});
		lv_my_publish.setOnItemClickListener(new MyOnItemClickListener());

	}

	@Override
	public void loadMore(View v) {
		btn_loadmore = (Button) v.findViewById(R.id.btn_loadmore);
		pb = (ProgressBar) v.findViewById(R.id.pb);
		// Only exact equality with GloableParams.LOGOUT_TOTAL_COUNT stops paging; any other size
		// sends another request.
		if (refdata.size() == GloableParams.LOGOUT_TOTAL_COUNT) {
			btn_loadmore.setText("没有更多数据了");
		} else {
			btn_loadmore.setText("正在加载数据,请稍候...");
			pb.setVisibility(View.VISIBLE);
			// Advance before requesting: after page 0 has loaded, the next tap asks for pageIndex
			// 1.
			index++;
			getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN,
					WEIGUANALL_LOADMORE_SCUESS, WEIGUANALL_LOADMORE_FIAL, 1, 2);
		}
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);

	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.my_att);
		
		// Mode 3 shows the loading prompt and keeps the current index instead of resetting it.
		getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN, WEIGUANALL_SCUESS,
				WEIGUANALL_FIAL, 1, 3);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,
					R.anim.zjg_slider_in_2);
		}
	}

	/**
	 * 
	 * @Title: getWeiguan
	 * @Description: 获取微观列表
	 * @param url
	 * @param success
	 * @param fail
	 * @param isLoadMore
	 *            1，刷新获取信息（页码归零）；2，加载更多（不显示加载提示）；3，进入时获取信息
	 */
	private void getWeiguan(String url, int success, int fail, int type,
			int isLoadMore) {
		String caseType = "005";
		// Mode 1 (refresh) restarts paging at page 0. Mode 2 (load more) passes a null prompt so
		// no loading dialog is shown. Mode 3 keeps the index.
		if (isLoadMore == 1) {
			index = 0;

		}
		String str = "正在加载数据...";
		if (isLoadMore == 2)
			str = null;
		reqParam.clear();
		reqParam.put("url", url);
		reqParam.put("caseType", caseType);
		// A negative index is sent as page 1 rather than as a negative page number.
		if(index<0){
			index = 1;
		}
		reqParam.put("pageIndex", index + "");
		reqParam.put("pageCount", pageCount + "");
		// Sets the current global access ticket on the engine before each request, so every
		// request carries the ticket from the current login.
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, success, fail, str, null);
	}

	/**
	 * Created as a field of the activity on the main thread, so every branch may update views
	 * directly.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String rtn_json = (String) msg.obj;
			System.out.println("weiguna : " + rtn_json);

			// Parsed for every message, but only the initial-load failure branch shows it.
			String rtnMsg = (String) ResultParse.getInstance().parse_rtnCode(
					rtn_json).get("rtnMsg");

			switch (msg.what) {

			case WEIGUANALL_SCUESS:

				try {
					ArrayList<MicrocosmicInfo> data = engine.getList(rtn_json);

					// Initial load: a non-empty result replaces the list and installs a fresh
					// adapter. An empty result only shows a toast and leaves any existing items in
					// place.
					if (data != null && data.size() > 0) {

						if (refdata != null && refdata.size() > 0) {
							refdata.clear();
						} else {
							refdata = new LinkedList<MicrocosmicInfo>();
						}
						refdata.addAll(data);

						adapter = new MicrocosmicAdapter(
								MyAttentionActivity.this, refdata);
						lv_my_publish.setAdapter(adapter);
						adapter.setOnLoadMoreListener(MyAttentionActivity.this);

						lv_my_publish.onRefreshComplete(null);
						adapter.notifyDataSetChanged();

					} else {
						PromptManager
								.showToastTest(MyAttentionActivity.this, "暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether parsing succeeded or threw, so the loading dialog is always
				// dismissed after this branch.
				PromptManager.closeLoadDataDialog();
				break;

			case WEIGUANALL_FIAL:
				PromptManager.showToastAtPostion(MyAttentionActivity.this,
						rtnMsg);
				break;

			case WEIGUANALL_LOADMORE_SCUESS:
				try {
					// Appends the next page. If parsing throws, nothing is added, but the footer
					// below is still reset.
					ArrayList<MicrocosmicInfo> returnData = engine.getList(rtn_json);
					
						refdata.addAll(returnData);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				break;

			case WEIGUANALL_LOADMORE_FIAL:
				// Undo the increment made in loadMore, so the retry asks for the same page: with
				// index 2 a failure leaves 1, and the next tap requests 2 again.
				index--;
				btn_loadmore.setText("点击加载更多");
				pb.setVisibility(View.INVISIBLE);
				PromptManager.showToast(MyAttentionActivity.this, "加载失败");
				break;

			case WEIGUAN_ATT_SCUESS: {

				if (adapter != null)
					adapter.notifyDataSetChanged();

			}
				break;
			case WEIGUANALL_REF_SCUESS: {
				try {
					// Refresh: a non-empty result replaces the contents, and the existing adapter
					// is reused if there is one.
					ArrayList<MicrocosmicInfo> returnData = engine.getList(rtn_json);
					if(returnData!=null && returnData.size()>0){

						if (refdata != null && refdata.size() > 0) {
							refdata.clear();
						} else if (refdata == null) {
							refdata = new LinkedList<MicrocosmicInfo>();
						}
	
						refdata.addAll(returnData);
						if (adapter == null) {
							adapter = new MicrocosmicAdapter(
									MyAttentionActivity.this, refdata);
							lv_my_publish.setAdapter(adapter);
							adapter.setOnLoadMoreListener(MyAttentionActivity.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Falls back to the current time if no refresh time was stored, then formats the
				// value as yyyy-MM-dd HH:mm:ss for the header.
				long time1 = Long.parseLong(sp.getString(
						"my_att_updatetime_data",
						String.valueOf(new Date().getTime())));
				String time2 = sdf.format(new Date(time1));
				// 告知刷新完成
				lv_my_publish.onRefreshComplete(time2);

				if (adapter != null)
					adapter.notifyDataSetChanged();

				PromptManager.showToast(MyAttentionActivity.this, "刷新完成");
			}
				break;
			case WEIGUANALL_REF_FAIL: {
				// On failure the header is closed without a time label.
				lv_my_publish.onRefreshComplete(null);
			}
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onRestart();
		// HomeActivity.isChange triggers a full reload, and onPause clears the flag whenever this
		// screen is paused.
		if (HomeActivity.isChange) {
			refData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		HomeActivity.isChange = false;
	}

	/**
	 * 刷新
	 * @Title: refData 
	 */
	private void refData() {
		// The reload uses mode 3, which does not reset the index, so it is zeroed here. Clearing
		// first blanks the list until the reply arrives.
		index = 0;
		refdata.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		getWeiguan(GloableParams.GET_ALL_WEIGUAN_LOGIN, WEIGUANALL_SCUESS,
				WEIGUANALL_FIAL, 1, 3);
	}

	/**
	 * 列表Item点击监听器
	 * 
	 * @ClassName: MyOnItemClickListener
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MicrocosmicInfo wx = (MicrocosmicInfo) parent
					.getItemAtPosition(position);
			Intent intent = null;
			// Items with case status "004" open PublishDraftActivity; every other item opens
			// MicrocosmicDetailActivity. Both receive the tapped item under the extra key
			// "microcosmicInfo".
			if ("004".equals(wx.getCaseStatus())) {
				intent = new Intent(MyAttentionActivity.this,
						PublishDraftActivity.class);
			} else {
				intent = new Intent(MyAttentionActivity.this,
						MicrocosmicDetailActivity.class);
			}
			intent.putExtra("microcosmicInfo", wx);
			startActivity(intent);
			overridePendingTransition(R.anim.zjg_slider_in,
					R.anim.zjg_slider_out);
		}

	}

}
