/*
 * Shows the detail screen for one case passed in the intent as "microcosmicInfo": its text,
 * status, author avatar, uploaded photos, official replies, user comments and satisfaction rating,
 * plus follow and comment actions. fillData starts a chain of server calls through DataManager
 * that all report back to the single handler: the reply list, then the comment list, then the
 * satisfaction data, then a read-state update when the screen was opened from a message
 * ("myBean"). Every request reuses the shared reqParam map, so each one clears it first. Bitmaps
 * loaded on background threads are held in fields and recycled in onDestroy.
 */
package com.zenvania.citysoft.ui;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.adapter.CommentAdapter;
import com.zenvania.citysoft.bean.CommentBean;
import com.zenvania.citysoft.bean.MicrocosmicInfo;
import com.zenvania.citysoft.bean.MyMessageBean;
import com.zenvania.citysoft.bean.ReplyInfo;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.ui.custom.MyGridView;
import com.zenvania.citysoft.util.MyAsyncTask;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;
import com.zenvania.citysoft.util.image.DownloadImageUtils;
import com.zenvania.citysoft.util.image.ImageFileCache;
import com.zenvania.citysoft.util.image.ImageGetFromHttp;
import com.zenvania.citysoft.util.image.ImageMemoryCache;
import com.zenvania.citysoft.util.net.GloableParams;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MicrocosmicDetailActivity extends BaseActivity {

	/**
	 * Message codes handed to DataManager as success/failure pairs; each pair selects a branch in
	 * the handler below, so every value must stay distinct.
	 */
	private static final int GET_MICROCOSMIC_COMMENT_FAIL = 11;
	private static final int GET_MICROCOSMIC_COMMENT_SUCCESS = 10;
	private static final int GET_MICROCOSMIC_REPLY_FAIL = 6;
	private static final int GET_MICROCOSMIC_REPLY_SUCCESS = 5;
	private static final int GET_SATISFACTION_FAIL = 35;
	private static final int GET_SATISFACTION_SUCCESS = 30;
	private static final int MICROCOSMIC_ATT_FAIL = 20;
	private static final int MICROCOSMIC_ATT_SUCCESS = 15;
	private static final int SUBMIT_SATISFACTION_FAIL = 45;
	private static final int SUBMIT_SATISFACTION_SUCCESS = 40;

	private Button btn_back, btn_right, btn_right_big;
	private TextView tv_title;
	private View view;
	private TextView tv_name, tv_biaoti, tv_content, tv_location, tv_time,
			tv_govStatus, tv_comment, tv_xin_count, tv_score_clxl,
			tv_score_wczl, tv_satisfaction, tv_score_wczl_1, tv_score_clxl_1;
	private ImageView iv_photo;
	private MicrocosmicInfo mInfo;
	private MicrocosmicEngine engine;
	/**
	 * Shared by every request; each request clears and refills it just before its call.
	 */
	private Map<String, Object> reqParam = new HashMap<>();
	private List<ReplyInfo> replyInfos;
	private List<CommentBean> commentBeans;
	private LinearLayout ll_reply;
	private ListView lv_comment;
	private CommentAdapter commentAdapter;
	private RatingBar rb_clxl, rb_clxl_1, rb_wczl, rb_wczl_1;
	/**
	 * Both scores start at "5.0" so a rating can be submitted even if the user never moves either
	 * bar; the listeners in init overwrite them with the bar value, e.g. 3.5 becomes "3.5".
	 */
	private String score_clxl = "5.0";
	private String score_wczl = "5.0";
	private Button btn_submit;
	private RelativeLayout rl_comment;
	private String status;
	private MyMessageBean myBean;
	private boolean isAtt;// 是否关注
	private MyGridView gv_my_upload_photo;
	/**
	 * Maps each uploaded photo path to its grid ImageView; if a path appears twice, only the later
	 * ImageView is kept here, so the earlier one never gets a bitmap.
	 */
	private Map<String , ImageView> map ;
	/**
	 * Entry view of the bitmap map from getBitmap; onDestroy recycles through it, and clearing it
	 * empties that map too.
	 */
	private Set<Map.Entry<Bitmap, ImageView>> entrySet;
	private Map<Bitmap, ImageView> bitmaps;
	private RelativeLayout ll_satisfaction;
	private EditText et_comment;
	/**
	 * Avatar bitmap written by the background thread in getUserPhoto and read by handler case 0 on
	 * the handler's thread.
	 */
	private Bitmap result;
	
	/**
	 * 获取用户头像
	 * 
	 * @param url
	 */
	private void getUserPhoto(final String url) {
		// Checks the memory cache, then downloads and fills the file and memory caches; only a
		// non-null bitmap posts message 0, so a failed download leaves the default avatar in
		// place.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ImageMemoryCache memoryCache = new ImageMemoryCache(
						MicrocosmicDetailActivity.this);
				ImageFileCache fileCache = new ImageFileCache(
						MyTools.getImageThumbCacheDir());
				// 从L1缓存中获取主图头像缓存图片
				result = memoryCache.getBitmapFromCache(url);
				if (result == null) {
					// 本地没有缓存,网络上获取图片,并添加缓存
					result = ImageGetFromHttp.downloadBitmap(url);
					if (result != null) {
						// 保存
						fileCache.saveBitmap(result, url);
						// 放置L1缓存
						memoryCache.addBitmapToCache(url, result);
					}
				}
				if (result != null) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every branch casts obj to String, but only the server-response branches read it;
			// case 0 ignores it.
			String rtn_json = (String) msg.obj;
			switch (msg.what) {
			case 0:
				iv_photo.setImageBitmap(result);
				break;
			case GET_MICROCOSMIC_REPLY_SUCCESS:
				try {
					// The header area is built here by hand rather than through an adapter: one
					// inflated row per reply, appended to ll_reply.
					replyInfos = engine.parse_repylist(rtn_json);
					if (replyInfos != null && replyInfos.size() != 0) {
						ll_reply.setVisibility(View.VISIBLE);
						for (int i = 0; i < replyInfos.size(); i++) {
							final ReplyInfo bean = replyInfos.get(i);
							View view = View.inflate(MicrocosmicDetailActivity.this, R.layout.itme_reply, null);
							TextView tv_huifu = (TextView) view.findViewById(R.id.tv_huifu);
							TextView tv_guanfanghuifu = (TextView) view.findViewById(R.id.tv_guanfanghuifu);
							TextView tv_huifu_perosn = (TextView) view.findViewById(R.id.tv_huifu_perosn);
							final LinearLayout ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
							tv_huifu.setText(bean.getAuditContent());
							tv_guanfanghuifu.setText(bean.getAuditTime());
							tv_huifu_perosn.setText(bean.getAuditName());
							ll_image.removeAllViews();
							// The row index stored as a tag lets the click listener below look up
							// this reply's full picture list in replyInfos when any thumbnail in
							// the row is tapped.
							ll_image.setTag(Integer.valueOf(i));
							for (String imagePath : bean.getPicList()) {
								//生成一个ImageView对象
								ImageView iv = new ImageView(MicrocosmicDetailActivity.this);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.item_image_width), (int)getResources().getDimension(R.dimen.item_image_hight));
								lp.setMargins(5, 10, 0, 5);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								iv.setLayoutParams(lp);
								// Thumbnails are fetched from the "/thumb" variant of each picture
								// path and cached in the thumb directory.
								final String thumbImage = MyTools.getRealPath(imagePath) + "/thumb";
								ll_image.addView(iv);
								iv.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										int pos = (Integer) ll_image.getTag();
										Intent intent = new Intent(MicrocosmicDetailActivity.this , ViewPagerActivity.class);
										intent.putExtra("imagePaths", replyInfos.get(pos).getPicList());
										startActivity(intent);
										overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
									}
								});
								//利用异步加载器
								new AsyncBitmapLoader(MicrocosmicDetailActivity.this , true , iv ,MyTools.getImageThumbCacheDir()).execute(thumbImage);
							}
							// Inserting at index i keeps replies in server order ahead of any
							// children ll_reply already holds.
							ll_reply.addView(view, i);
						}
					}else {
						ll_reply.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Comments are requested only after replies are handled, whether parsing succeeded
				// or failed, so the screen always continues down the chain.
				getCommetnList();
				break;
			case GET_MICROCOSMIC_REPLY_FAIL:
				// 获取回复失败
				getCommetnList();
				break;
			case GET_MICROCOSMIC_COMMENT_SUCCESS:
				PromptManager.closeLoadDataDialog();
				try {
					commentBeans = engine.parse_comment(rtn_json);
					// An empty or missing list still gets an adapter, so the list view with its
					// header stays usable.
					if (commentBeans == null || commentBeans.size() == 0) {
						commentBeans = new ArrayList<CommentBean>();
					}
					commentAdapter = new CommentAdapter(
							MicrocosmicDetailActivity.this, commentBeans);
					lv_comment.setAdapter(commentAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error an adapter is created only if none exists, so a list
					// already shown from an earlier load is left unchanged.
					if (commentAdapter == null) {
						commentAdapter = new CommentAdapter(
								MicrocosmicDetailActivity.this, new ArrayList<CommentBean>());
						lv_comment.setAdapter(commentAdapter);
					}
				}
				// Satisfaction is loaded next in both the success and failure branches.
				getSatisfaction();
				break;
			case GET_MICROCOSMIC_COMMENT_FAIL:
				PromptManager.showToastAtPostion(MicrocosmicDetailActivity.this,
						"获取评论失败");
				if (commentAdapter == null) {
					commentAdapter = new CommentAdapter(
							MicrocosmicDetailActivity.this, new ArrayList<CommentBean>());
					lv_comment.setAdapter(commentAdapter);
				}
				getSatisfaction();
				break;
			case MICROCOSMIC_ATT_SUCCESS:
				String flag = "";
				try {
					flag = new JSONObject(rtn_json).getString("body");
				} catch (JSONException e3) {
					e3.printStackTrace();
				}
				// The state flips only when the body is exactly "true"; any other body, or a body
				// that could not be read, sets isAtt to false. For example, with isAtt true and
				// body "true", isAtt becomes false, the small "关注" button shows and the toast
				// reads "取消关注成功".
				if ("".equals(flag.trim()) || !"true".equals(flag)) {
					isAtt = false;
				} else {
					isAtt = !isAtt;
				}
				HomeActivity.isChange = true;
				if (isAtt) {
					btn_right_big.setText("取消关注");
					btn_right.setVisibility(View.GONE);
					btn_right_big.setVisibility(View.VISIBLE);
				} else {
					btn_right.setText("关注");
					btn_right_big.setVisibility(View.GONE);
					btn_right.setVisibility(View.VISIBLE);
				}
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(MicrocosmicDetailActivity.this,
						isAtt ? "关注成功" : "取消关注成功");
				break;
			case MICROCOSMIC_ATT_FAIL:
				// isAtt has not changed on failure, so it still tells which action was attempted:
				// true means an unfollow failed.
				PromptManager.showToastAtPostion(MicrocosmicDetailActivity.this,
						isAtt ? "关注失败 " : "取消关注失败");
				break;
			case GET_SATISFACTION_SUCCESS:
				// 获取满意度
				rl_comment.setVisibility(View.GONE);
				ll_satisfaction.setVisibility(View.VISIBLE);
				try {
					List<String> data = engine.getSatisfaction(rtn_json);
					// Exactly three values are expected: index 0 is the satisfaction text, index 1
					// drives the wczl label and bar, index 2 the clxl ones; any other size leaves
					// the panel with its layout defaults.
					if (data != null && data.size() == 3) {
						tv_satisfaction.setText(data.get(0));
						tv_score_wczl_1.setText(data.get(1) + "分");
						rb_wczl_1.setRating(Float.parseFloat(data.get(1)));
						tv_score_clxl_1.setText(data.get(2) + "分");
						rb_clxl_1.setRating(Float.parseFloat(data.get(2)));
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				updataMessageState();
				break;
			case GET_SATISFACTION_FAIL:
				// 判断是否登录且为留言本人
				String rtnCode = (String) ResultParse
						.getInstance().parse_rtnCode(rtn_json)
						.get("rtnCode");
				// The rating form appears only for this specific return code, when a ticket is
				// present, the signed-in login name matches the case author and the case status is
				// "002" (shown as closed in fillData).
				if ("100026".equals(rtnCode)) {
					if (GloableParams.ACCESSTICKET != null
							&& !"".equals(GloableParams.ACCESSTICKET.trim())
							&& mInfo.getLogin() != null
							&& mInfo.getLogin()
									.trim()
									.equals(location.getUser_2().getLoginName()
											.trim())) {
						// 是留言本人
						if (mInfo.getCaseStatus() != null
								&& "002".equals(mInfo.getCaseStatus().trim())) {
							// 可以评价
							rl_comment.setVisibility(View.VISIBLE);
						}
					}
				}
				// Both satisfaction branches end the request chain by updating the message read
				// state.
				updataMessageState();
				break;
			case SUBMIT_SATISFACTION_SUCCESS:
				// Reloading satisfaction after a submit switches the view from the input form to
				// the stored result.
				getSatisfaction();
				break;
			case SUBMIT_SATISFACTION_FAIL:
				PromptManager.showToastAtPostion(MicrocosmicDetailActivity.this,
						"评价失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_microcosmic_detail);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right_big = (Button) findViewById(R.id.btn_right_big);
		// The case details, replies and rating panels live in a separately inflated layout that
		// becomes the list's header, so lookups for those views go through view rather than the
		// activity.
		view = View.inflate(this, R.layout.util_microcosmic_comment, null);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		tv_biaoti = (TextView) view.findViewById(R.id.tv_biaoti);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_govStatus = (TextView) view.findViewById(R.id.tv_govStatus);
		tv_xin_count = (TextView) view.findViewById(R.id.tv_xin_count);
		ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		gv_my_upload_photo = (MyGridView) view.findViewById(R.id.gv_my_upload_photo);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		rb_clxl = (RatingBar) view.findViewById(R.id.rb_clxl);
		rb_clxl_1 = (RatingBar) view.findViewById(R.id.rb_clxl_1);
		tv_score_clxl = (TextView) view.findViewById(R.id.tv_score_clxl);
		rb_wczl = (RatingBar) view.findViewById(R.id.rb_wczl);
		rb_wczl_1 = (RatingBar) view.findViewById(R.id.rb_wczl_1);
		tv_score_wczl = (TextView) view.findViewById(R.id.tv_score_wczl);
		et_comment = (EditText) view.findViewById(R.id.et_comment);
		ll_satisfaction = (RelativeLayout) view
				.findViewById(R.id.ll_satisfaction);
		tv_satisfaction = (TextView) view.findViewById(R.id.tv_satisfaction);
		tv_score_wczl_1 = (TextView) view.findViewById(R.id.tv_score_wczl_1);
		tv_score_clxl_1 = (TextView) view.findViewById(R.id.tv_score_clxl_1);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		mInfo = (MicrocosmicInfo) getIntent().getSerializableExtra(
				"microcosmicInfo");
		myBean = (MyMessageBean) getIntent().getSerializableExtra("myBean");
		engine = new MicrocosmicEngineImpl();
		// The header is added here, before any adapter is set on lv_comment in the handler, which
		// older ListView versions require.
		lv_comment.addHeaderView(view);
		rb_clxl.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Keeps the string sent on submit and the label beside the bar in step with the
				// bar value.
				score_clxl = rating + "";
				tv_score_clxl.setText(rating + " 分");
			}
		});

		rb_wczl.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				score_wczl = rating + "";
				tv_score_wczl.setText(rating + " 分");
			}
		});
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_right_big.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.microcosmic_detail);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.microcosmic_att);
		tv_biaoti.setText(mInfo.getCaseTitle());
		tv_content.setText(mInfo.getCaseContent());

		// A missing or blank author login is shown as "匿名用户" (anonymous user).
		String name = mInfo.getLogin();
		if (name == null || "".equals(name.trim())) {
			name = "匿名用户";
		}
		tv_name.setText(name);
		tv_time.setText(mInfo.getTime());
		tv_location.setText(mInfo.getAddress());
		tv_xin_count.setText(mInfo.getAttentionNum());
		String caseStatus;
		// Status codes 001 to 004 become labels for in progress, closed, void and draft; any other
		// code is shown as the trimmed raw value, and a null status shows empty.
		if (mInfo.getCaseStatus() == null) {
			caseStatus = "";
		} else {
			caseStatus = mInfo.getCaseStatus().trim();
		}
		if ("001".equals(caseStatus)) {
			caseStatus = "处理中";
		} else if ("002".equals(caseStatus)) {
			caseStatus = "结案";
		} else if ("003".equals(caseStatus)) {
			caseStatus = "作废";
		} else if ("004".equals(caseStatus)) {
			caseStatus = "草稿";
		}
		tv_govStatus.setText(caseStatus);
		
		//加载用户图像
		String userPhotoPath = mInfo.getIcon();
		// The avatar is loaded only when an icon path is set, using its "/thumb" variant.
		if (userPhotoPath != null && !"".equals(userPhotoPath.trim())) {
			getUserPhoto(MyTools.getRealPath(mInfo.getIcon()) + "/thumb");
		}

		// Starts the request chain; the handler moves on from replies to comments to satisfaction.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_MICROCOSMIC_REPLY);
		reqParam.put("caseID", "" + mInfo.getCaseID());
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, GET_MICROCOSMIC_REPLY_SUCCESS,
				GET_MICROCOSMIC_REPLY_FAIL, null, "");

		// 展示留言图片
		//获取图片路径
		map = new HashMap<>();
		// One ImageView per uploaded picture is made up front; bitmaps are filled in later by
		// getBitmap through map.
		final ArrayList<String> photoUrl = mInfo.getPicList();
		final LinkedList<String> tempImagePaths = new LinkedList<>();
		ArrayList<ImageView> ivs = new ArrayList<>();
		for (int i = 0; i < photoUrl.size(); i++) {
			String imagePath = (String)photoUrl.get(i);
			//生成一个ImageView对象
			ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			AbsListView.LayoutParams iv_lp = new AbsListView.LayoutParams((int)getResources().getDimension(R.dimen.item_image_width_big), (int)getResources().getDimension(R.dimen.item_image_hight_big));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(iv_lp);
			// Keeps an ordered copy of the paths for the viewer, separate from map whose iteration
			// order is not the list order.
			tempImagePaths.add(i , imagePath);
			map.put(imagePath, iv);
			ivs.add(iv);
		}
		// With no pictures the grid gets no adapter and stays empty.
		if(ivs.size() > 0){
			gv_my_upload_photo.setAdapter(new MyGridViewAdapter(ivs));
		}
		gv_my_upload_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MicrocosmicDetailActivity.this, ViewPagerActivity.class);
				// Passes the ordered path list and the tapped path to MyTools.sortList and sends
				// its result to the full-screen viewer.
				intent.putExtra("imagePaths", MyTools.sortList(tempImagePaths, photoUrl.get(position)));
				startActivity(intent);
				overridePendingTransition(R.anim.zjg_slider_in, R.anim.zjg_slider_out);
			}
		});
		// Any exception while starting the photo load is printed and the rest of setup still runs.
		try {
			getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 关注请求
		if (GloableParams.ACCESSTICKET != null
				&& !"".equals(GloableParams.ACCESSTICKET.trim())
				&& (mInfo.getLogin() == null || !mInfo.getLogin().trim()
						.equals(location.getUser_2().getLoginName().trim()))) {
			// 当前用户已登录并且不是留言本人，可以关注
			status = mInfo.getIsAttention();
			// An isAttention value of "1" means the case is not yet followed, so the follow button
			// shows; any other value, including null, is treated as already followed.
			if ("1".equals(status)) {
				btn_right.setText("关注");
				btn_right_big.setVisibility(View.GONE);
				btn_right.setVisibility(View.VISIBLE);
				isAtt = false;
			} else {
				btn_right_big.setText("取消关注");
				btn_right.setVisibility(View.GONE);
				btn_right_big.setVisibility(View.VISIBLE);
				isAtt = true;
			}
			// 能发表评论
			tv_comment.setVisibility(View.VISIBLE);
		} else {
			// 不能关注也不能发表评论
			tv_comment.setVisibility(View.INVISIBLE);
			// Signed-out users and the case author get no follow or comment controls; INVISIBLE
			// keeps their layout space.
			btn_right.setVisibility(View.INVISIBLE);
			btn_right_big.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 获取评价页面满意度信息
	 */
	private void getSatisfaction() {
		// Success shows the stored rating, failure may show the rating form; both then update
		// message state.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_SATISFACTION);
		reqParam.put("caseID", "" + mInfo.getCaseID());
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, GET_SATISFACTION_SUCCESS, GET_SATISFACTION_FAIL,
				null, "");
	}

	/**
	 * 修改回复消息状态
	 */
	private void updataReplyStatus() {
		// Passes 0 for both message codes, the same value the handler uses to show the avatar.
		reqParam.clear();
		reqParam.put("url", GloableParams.UPDATA_REPLY_STATUS);
		reqParam.put("replyID", "" + myBean.getMsgID());
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, 0, 0, null, "");
	}

	/**
	 * 修改评论消息状态
	 */
	private void updataCommentStatus() {
		reqParam.clear();
		reqParam.put("url", GloableParams.UPDATA_COMMENT_STATUS);
		reqParam.put("evalID", "" + myBean.getMsgID());
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, 0, 0, null, "");
	}

	/**
	 * 获取评论列表
	 */
	private void getCommetnList() {
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_MICROCOSMIC_COMMENT);
		reqParam.put("caseID", "" + mInfo.getCaseID());
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, GET_MICROCOSMIC_COMMENT_SUCCESS,
				GET_MICROCOSMIC_COMMENT_FAIL, null, "");
	}

	/**
	 * 修改回复或者评论状态
	 */
	private void updataMessageState() {
		// Runs only when the screen was opened from a message: type "001" marks a reply as read,
		// "002" a comment; other types send nothing.
		if (myBean != null) {
			String msgType = myBean.getMsgType();
			if (msgType != null && "001".equals(msgType)) {
				// 跟新回复
				updataReplyStatus();
			} else if (msgType != null && "002".equals(msgType)) {
				// 跟新评论
				updataCommentStatus();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Follow and unfollow share isAtt(), which reads the current state to decide which action
		// to send.
		if (view.getId() == R.id.btn_back) {
			// 后退
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,
					R.anim.zjg_slider_in_2);
		} else if (view.getId() == R.id.btn_right) {
			// 关注或者是取消关注
			isAtt();
		} else if (view.getId() == R.id.btn_right_big) {
			// 关注或者是取消关注
			isAtt();
		} else if (view.getId() == R.id.tv_comment) {
			// 发表评论
			if (MyTools.isFastDoubleClick()) {
				return;
			}
			// Signed-in users open the comment editor; signed-out users get a dialog whose confirm
			// action opens the login screen.
			if (GloableParams.ACCESSTICKET != null
					&& !"".equals(GloableParams.ACCESSTICKET.trim())) {
				// 用户已经登陆
				Intent intent = new Intent(MicrocosmicDetailActivity.this,
						PublishCommentActivity.class);
				intent.putExtra("caseID", mInfo.getCaseID());
				// Request code 1000 is matched in onActivityResult to reload comments after
				// publishing.
				startActivityForResult(intent, 1000);
				overridePendingTransition(R.anim.zjg_slider_in,
						R.anim.zjg_slider_out);
			} else {
				// 没有登陆，不能发表评论
				PromptManager
						.setMyOnClickListener(new PromptManager.MyOnClickListener() {

							@Override
							public void doSomething() {
								Intent intent = new Intent(
										MicrocosmicDetailActivity.this,
										LoginActivity.class);
								MainActivity.AnimCommon.set(
										R.anim.zjg_slider_in,
										R.anim.zjg_slider_out);
								MicrocosmicDetailActivity.this
										.startActivity(intent);
							}
						});
				PromptManager.showDefaultDialog(this,
						getResources().getString(R.string.login_notifaction),
						getResources().getString(R.string.btn_affirm),
						getResources().getString(R.string.btn_cancle));
			}
		} else if (view.getId() == R.id.btn_submit) {
			// 评价
			reqParam.clear();
			reqParam.put("url", GloableParams.SUBMIT_SATISFACTION);
			reqParam.put("caseID", mInfo.getCaseID());
			reqParam.put("speed", score_clxl);
			reqParam.put("score", score_wczl);
			reqParam.put("remark", "" + et_comment.getText().toString());
			DataManager.getInstance().getServiceData(this, engine, handler,
					reqParam, SUBMIT_SATISFACTION_SUCCESS,
					SUBMIT_SATISFACTION_FAIL, "正在提交评价...", null);
		}
	}

	/**
	 * 关注或取消关注该留言
	 */
	private void isAtt() {
		// Ignores rapid repeat taps so one click sends one request.
		if (MyTools.isFastDoubleClick()) {
			return;
		}
		if (GloableParams.ACCESSTICKET != null
				&& !"".equals(GloableParams.ACCESSTICKET.trim())) {
			reqParam.clear();
			reqParam.put("url", GloableParams.MICROCOSMIC_ATT);
			reqParam.put("caseID", "" + mInfo.getCaseID());
			// status "1" asks the server to unfollow and "0" to follow, chosen from the state
			// before the request.
			if (isAtt) {
				reqParam.put("status", "1");// 取消关注
			} else {
				reqParam.put("status", "0");// 关注
			}
			DataManager.getInstance().getServiceData(this, engine, handler,
					reqParam, MICROCOSMIC_ATT_SUCCESS, MICROCOSMIC_ATT_FAIL,
					isAtt ? "正在取消关注..." : "正在关注...", null);
		} else {
			PromptManager
					.setMyOnClickListener(new PromptManager.MyOnClickListener() {

						@Override
						public void doSomething() {
							Intent intent = new Intent(
									MicrocosmicDetailActivity.this,
									LoginActivity.class);
							MainActivity.AnimCommon.set(R.anim.zjg_slider_in,
									R.anim.zjg_slider_out);
							MicrocosmicDetailActivity.this
									.startActivity(intent);
						}
					});
			PromptManager.showDefaultDialog(this,
					getResources().getString(R.string.login_notifaction),
					getResources().getString(R.string.btn_affirm),
					getResources().getString(R.string.btn_cancle));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request and result codes must be 1000; a reload also triggers the satisfaction call
		// that follows comments in the handler.
		if(requestCode == 1000 && resultCode == 1000){
		
			getCommetnList();
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Serves the prebuilt ImageViews straight to the grid; getView ignores convertView, so each
	 * position always shows its own view and bitmap.
	 */
	private class MyGridViewAdapter extends BaseAdapter{
		private ArrayList<ImageView> data;

		public MyGridViewAdapter(ArrayList<ImageView> data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return data.get(position);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are skipped instead of being passed to BaseAdapter.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}
	
	/**
	 * 展示本地的图片
	 */
	private void getBitmap(){
		// Reads each uploaded photo's "/normal" image from the local normal cache off the UI
		// thread, then applies the bitmaps to their ImageViews; a loading dialog is shown until it
		// finishes.
		new MyAsyncTask<Void , SoftReference<Map<Bitmap,ImageView>>>(this){
			
			@Override
			protected void onPreExecute() {
				PromptManager.showLoadDataDialog(MicrocosmicDetailActivity.this , "正在加载数据...");
			}
			
			@Override
			protected SoftReference<Map<Bitmap,ImageView>> doInBackground(Void... params) {
				// Iterates map entries built in fillData, so this must start after the grid views
				// exist.
				Set<Map.Entry<String, ImageView>> entrySet = map.entrySet();
				bitmaps = new HashMap<>();
				SoftReference<Map<Bitmap,ImageView>> data = new SoftReference<>(bitmaps);
				Iterator<Map.Entry<String, ImageView>> it = entrySet.iterator();
				while(it.hasNext()){
					Map.Entry<String, ImageView> entry = (Map.Entry<String, ImageView>)it.next();
					DownloadImageUtils di = new DownloadImageUtils(MicrocosmicDetailActivity.this ,  MyTools.getImageNormalCacheDir());
					// Only cached bitmaps are collected; a photo missing from the cache is skipped
					// and its ImageView stays blank.
					Bitmap cacheBitmap = di.getCacheBitmap(entry.getKey()+"/normal");
					if(cacheBitmap!=null){
						bitmaps.put(cacheBitmap, entry.getValue());
					}
				}
				return data;
			}
			
			@Override
			protected void onPostExecute(SoftReference<Map<Bitmap, ImageView>> result) {
				
				// The bitmap map is keyed by bitmap, so each entry pairs a loaded image with its
				// view.
				if(result.get().size() != 0){
					MicrocosmicDetailActivity.this.entrySet = result.get().entrySet();
					for (Map.Entry<Bitmap, ImageView> entrySet : entrySet) {
						Bitmap key = entrySet.getKey();
						if(key == null){
							entrySet.getValue().setVisibility(View.GONE);
						}else{
							entrySet.getValue().setImageBitmap(entrySet.getKey());
						}
					}
				}
				// The grid is shown and the dialog closed whether or not any image was found.
				gv_my_upload_photo.setVisibility(View.VISIBLE);
				PromptManager.closeLoadDataDialog();
			}
		}.executeProxy();
	}
	@Override
	protected void onDestroy() {
		// Closes any loading dialog still open from the request chain or the photo task.
		PromptManager.closeLoadDataDialog();
		if(result != null){
			result.recycle();
			result = null;
		}
		// entrySet and bitmaps refer to the same map, so clearing entrySet also empties bitmaps
		// and the second loop then does nothing; that loop only recycles when onPostExecute never
		// ran.
		if(entrySet != null && entrySet.size() > 0){
			for (Map.Entry<Bitmap, ImageView> entrySet : entrySet) {
				Bitmap bitmap = entrySet.getKey();
				if(bitmap != null){
					bitmap.recycle();
				}
			}
			entrySet.clear();
		}
		if(bitmaps != null && bitmaps.size() > 0){
			for (Map.Entry<Bitmap, ImageView> entrySet : bitmaps.entrySet()) {
				Bitmap bitmap = entrySet.getKey();
				if(bitmap != null){
					bitmap.recycle();
				}
			}
			bitmaps.clear();
		}
		System.gc();
		// When opened from a message, broadcasts "com.zenvania.citysoft.show.msg.count" so
		// receivers can refresh the unread count.
		if (myBean != null) {
			Intent i = new Intent();
			i.setAction("com.zenvania.citysoft.show.msg.count");
			sendBroadcast(i);
		}
		super.onDestroy();
	}
}
