/*
 * Edits a case passed in through the intent and either publishes it or saves it again as a draft.
 * fillData loads the case into the text fields and up to five image slots. Each slot's tag
 * switches between its slot number (empty) and 100 plus that number (filled), and the tag decides
 * whether a click picks a new photo or opens the delete screen. A picked photo goes through
 * resizeImage, readPictureDegree and rotateBitmap, is shown as a thumbnail by setImage, then is
 * compressed, Base64-encoded and uploaded. The server path that comes back is stored in uploadMap
 * under the slot number, and publishing sends uploadMap's values with the form; both requests
 * report back to the same handler.
 */
package com.zenvania.citysoft.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.MicrocosmicInfo;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.engine.LoginEngine;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.impl.LoginEngineImpl;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.Base64;
import com.zenvania.citysoft.util.DevicesHelper;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

public class PublishDraftActivity extends HideSoftKeyBaseActivity {
	private MyLocation app;
	private TextView tv_title;
	private Button btn_back;
	private Button btn_right;
	private Button btn_publish;
	private Button btn_auto;
	private Button btn_map;
	private LinearLayout ll_is_public;
	private CheckBox cb_is_public;
	private EditText et_caseTitle;
	private EditText et_caseContent;
	private EditText et_address;
	private String caseTitle;
	private String caseContent;
	private String address;
	private User user;
	/**
	 * Shared by logined_publish and uploadImage, each of which clears it before filling it, so it
	 * only ever holds the parameters of the last request built.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	private MicrocosmicEngine engine;
	private LoginEngine loginEngine;
	private ImageView iv_content1;
	private ImageView iv_content2;
	private ImageView iv_content3;
	private ImageView iv_content4;
	private ImageView iv_content5;

	/**
	 * Used both as the request code when opening DelImageActivity and as the result code
	 * onActivityResult expects back from it.
	 */
	private static final int RESULT = 1000;
	/* 从相册选择 */
	private static final int PHOTO_PICKED_WITH_DATA1 = 3031;
	/* 拍照 */
	private static final int CAMERA_WITH_DATA1 = 3033;
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private String mFileName;
	/**
	 * Stays null when AbFileUtil returns an empty directory path; doTakePhoto builds the camera
	 * output file under it.
	 */
	private File PHOTO_DIR = null;

	/**
	 * Static, so it outlives this activity instance; each click on an empty slot pushes that
	 * slot's view id to the front, and setImage reads only the head to know which slot the
	 * returned photo belongs to.
	 */
	private static LinkedList<Integer> list = new LinkedList<Integer>();
	private Vibrator mVibrator01 = null;
	/**
	 * Maps slot number "1".."5" to the server-side image path sent as picList; filled from the
	 * loaded draft or from upload replies, and emptied per slot when the delete screen reports
	 * back.
	 */
	private Map<String, String> uploadMap = new HashMap<String, String>();
	/**
	 * Chooses the success toast text: false after a save-as-draft request, true after a publish.
	 */
	private boolean isPublish = true;
	private MicrocosmicInfo mInfo;
	private static final int UPLOAD_IMAGE_SUCCESS = 30;
	private static final int UPLOAD_IMAGE_FAIL = 35;
	private String path;
	private static final int UNLOGIN_PUBLISH_SUCCESS = 5;
	private static final int UNLOGIN_PUBLISH_FAIL = 6;
	/**
	 * Receives replies from both the publish/save request and the image upload; msg.what is the
	 * success or failure code passed to DataManager with each request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			// The return message is parsed before the switch for every reply, so msg.obj must be
			// the raw response string whatever the outcome.
			String errorMsg = (String) ResultParse.getInstance()
					.parse_rtnCode(rtn_json).get("rtnMsg");
			switch (msg.what) {

			case UNLOGIN_PUBLISH_SUCCESS:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastTest(PublishDraftActivity.this,
						(isPublish ? "发表成功" : "暂存成功"));
				// Tells HomeActivity its data changed before this screen closes.
				HomeActivity.isChange = true;
				finish();
				overridePendingTransition(R.anim.zjg_slider_out_2,
						R.anim.zjg_slider_in_2);
				break;
			case UPLOAD_IMAGE_SUCCESS:
				PromptManager.closeLoadDataDialog();
				try {
					// The reply to an upload holds the stored image path, which loginEngine
					// extracts.
					String userPhoto = loginEngine.getUserPhoto(rtn_json);
					// uploadFlag is the slot whose image was sent. On a JSONException the slot
					// keeps its thumbnail but gets no uploadMap entry.
					uploadMap.put(uploadFlag, userPhoto);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case UPLOAD_IMAGE_FAIL:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(PublishDraftActivity.this,
						"上传图片失败");
				break;
			case UNLOGIN_PUBLISH_FAIL:
				PromptManager.showToastAtPostion(PublishDraftActivity.this,
						errorMsg);
				break;
			}
		}
	};
	/**
	 * Keyed by filled-slot tag 101..105; holds the local file path or server base path handed to
	 * DelImageActivity for that slot.
	 */
	private Map<Integer, String> imagesSavePath = new HashMap<Integer, String>();
	private boolean isChange = false;
	/**
	 * Sent as caseID so the server updates this case; stays null when no case was passed in.
	 */
	private String caseId;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_draft_publish);

	}

	@Override
	protected void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_auto = (Button) findViewById(R.id.btn_auto);
		btn_map = (Button) findViewById(R.id.btn_map);
		ll_is_public = (LinearLayout) findViewById(R.id.ll_is_public);
		cb_is_public = (CheckBox) findViewById(R.id.cb_is_public);
		et_caseTitle = (EditText) findViewById(R.id.et_caseTitle);
		et_caseContent = (EditText) findViewById(R.id.et_caseContent);
		et_address = (EditText) findViewById(R.id.et_address);
		// Falls back to an empty User so user.getLoginName() in logined_publish has an object to
		// read.
		user = location.getUser_2();
		if (user == null) {
			user = new User();
		}
		iv_content1 = (ImageView) findViewById(R.id.iv_content1);
		iv_content2 = (ImageView) findViewById(R.id.iv_content2);
		iv_content3 = (ImageView) findViewById(R.id.iv_content3);
		iv_content4 = (ImageView) findViewById(R.id.iv_content4);
		iv_content5 = (ImageView) findViewById(R.id.iv_content5);
		initUploadImage();

		String photo_dir = AbFileUtil.getDefaultImageDownPathDir();
		if (!AbStrUtil.isEmpty(photo_dir)) {
			PHOTO_DIR = new File(photo_dir);
		}
		engine = new MicrocosmicEngineImpl();
		loginEngine = new LoginEngineImpl();
		// The application object is given the address field and vibrator; isFillValue starts false
		// and only the auto-locate button sets it to true.
		app = (MyLocation) getApplication();
		mLocClient = ((MyLocation) getApplication()).mLocationClient;
		app.mTv = et_address;
		app.isFillValue = false;

		mVibrator01 = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		app.mVibrator01 = mVibrator01;

		// The location options must be set before the client is started.
		setLocationOption();
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	private void initUploadImage() {

		iv_content1.setTag(1);
		// click event
		iv_content1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every slot click records its number, including clicks on filled slots;
				// uploadImage copies it into uploadFlag when the upload starts.
				ivFlag = "1";
				int tag = (Integer) v.getTag();
				// A tag of 101 means this slot already shows an image, so the click opens the
				// delete screen instead of the photo chooser.
				if (tag == 101) {
					Intent intent = new Intent(PublishDraftActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "101");
					intent.putExtra("localImagePath", imagesSavePath.get(tag));
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					// Pushes this view's id so setImage later places the returned photo in this
					// slot.
					list.addFirst(v.getId());
					doPickPhotoAction();
				}
			}
		});
		iv_content2.setTag(2);
		// click event
		iv_content2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "2";
				int tag = (Integer) v.getTag();
				if (tag == 102) {
					Intent intent = new Intent(PublishDraftActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "102");
					intent.putExtra("localImagePath", imagesSavePath.get(tag));
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					list.addFirst(v.getId());
					doPickPhotoAction();
				}

			}
		});
		iv_content3.setTag(3);
		// click event
		iv_content3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "3";
				int tag = (Integer) v.getTag();
				if (tag == 103) {
					Intent intent = new Intent(PublishDraftActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "103");
					intent.putExtra("localImagePath", imagesSavePath.get(tag));
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					list.addFirst(v.getId());
					doPickPhotoAction();
				}
			}
		});

		iv_content4.setTag(4);
		// click event
		iv_content4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "4";
				int tag = (Integer) v.getTag();
				if (tag == 104) {
					Intent intent = new Intent(PublishDraftActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "104");
					intent.putExtra("localImagePath", imagesSavePath.get(tag));
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					list.addFirst(v.getId());
					doPickPhotoAction();
				}
			}
		});

		iv_content5.setTag(5);
		// click event
		iv_content5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "5";
				int tag = (Integer) v.getTag();
				if (tag == 105) {
					Intent intent = new Intent(PublishDraftActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "105");
					intent.putExtra("localImagePath", imagesSavePath.get(tag));
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					list.addFirst(v.getId());
					doPickPhotoAction();
				}
			}
		});
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ll_is_public.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		btn_auto.setOnClickListener(this);
		btn_map.setOnClickListener(this);

	}

	@Override
	protected void fillData() {
		tv_title.setText(R.string.modify_microcosmic);
		btn_right.setText(getResources().getText(R.string.hold));
		btn_back.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		// Only when the intent carries a case are the fields and images filled; otherwise the form
		// starts empty.
		mInfo = (MicrocosmicInfo) getIntent().getSerializableExtra(
				"microcosmicInfo");
		if (mInfo != null) {
			setValue();
		}
	}

	private void setValue() {
		caseId = mInfo.getCaseID();
		et_caseTitle.setText(mInfo.getCaseTitle());
		et_caseContent.setText(mInfo.getCaseContent());
		et_address.setText(mInfo.getAddress());

		setImageValue(mInfo.getPicList());
	}

	

	/**
	 * Slot i+1 gets the i-th picture: the server path plus "/normal" goes into uploadMap for
	 * resending, the "/thumb" variant is loaded into the ImageView, and the base path is kept for
	 * the delete screen. For example, the second picture fills iv_content2, gets tag 102 and
	 * uploadMap key "2". Indices past 4 match no case and show no image.
	 */
	private void setImageValue(ArrayList<String> picList) {
		for (int i = 0; i < picList.size(); i++) {
			String imagePath = MyTools.getRealPath(picList.get(i));
			uploadMap.put((i + 1) + "", imagePath + "/normal");
			switch (i) {
			case 0:
				new AsyncBitmapLoader(this, false, iv_content1,
						MyTools.getImageThumbCacheDir())
						.execute(imagePath + "/thumb");
				// Marking the slot filled makes its next click open the delete screen.
				iv_content1.setTag(101);
				imagesSavePath.put(101, imagePath);
				break;
			case 1:
				new AsyncBitmapLoader(this, false, iv_content2,
						MyTools.getImageThumbCacheDir())
						.execute(imagePath + "/thumb");
				iv_content2.setTag(102);
				imagesSavePath.put(102, imagePath);
				break;
			case 2:
				new AsyncBitmapLoader(this, false, iv_content3,
						MyTools.getImageThumbCacheDir())
						.execute(imagePath + "/thumb");
				iv_content3.setTag(103);
				imagesSavePath.put(103, imagePath);
				break;
			case 3:
				new AsyncBitmapLoader(this, false, iv_content4,
						MyTools.getImageThumbCacheDir())
						.execute(imagePath + "/thumb");
				iv_content4.setTag(104);
				imagesSavePath.put(104, imagePath);
				break;
			case 4:
				new AsyncBitmapLoader(this, false, iv_content5,
						MyTools.getImageThumbCacheDir())
						.execute(imagePath + "/thumb");
				iv_content5.setTag(105);
				imagesSavePath.put(105, imagePath);
				break;
			}
		}

	}

	private LocationClient mLocClient;

	/**
	 * 设置定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
		option.setOpenGps(true);
		option.setPoiNumber(10);
		option.disableCache(true);
		option.setPriority(2);

		mLocClient.setLocOption(option);

	}

	/**
	 * Both publish and the title-bar save button run checkInfo first and then the same request,
	 * which differs only in the isDraft code "001" or "004".
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,
					R.anim.zjg_slider_in_2);
		} else if (view.getId() == R.id.btn_right) {
			if (checkInfo()) {
				try {
					logined_publish("004", "正在暂存...");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (view.getId() == R.id.ll_is_public) {
			if (cb_is_public.isChecked()) {
				cb_is_public.setChecked(false);
			} else {
				cb_is_public.setChecked(true);
			}
		} else if (view.getId() == R.id.btn_publish) {

			if (checkInfo()) {

				// 发表
				try {
					logined_publish("001", "正在发表...");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (view.getId() == R.id.btn_auto) {
			// Turning isFillValue on and asking for a fresh fix lets the application's location
			// handling use the result; the client is started first if it is not running.
			app.isFillValue = true;
			if (!mLocClient.isStarted()) {
				mLocClient.start();

			}
			if (mLocClient != null && mLocClient.isStarted()) {

				setLocationOption();
				mLocClient.requestLocation();

			}
		} else if (view.getId() == R.id.btn_map) {
			// Request code 10000 is what onActivityResult checks to copy the address chosen on the
			// map.
			Intent intent = new Intent(this, OverlayActivity.class);
			startActivityForResult(intent, 10000);
		}
	}

	/**
	 * Reads and trims the three fields into the caseTitle, caseContent and address fields that
	 * logined_publish sends, so it must run before each request. An empty title or content shows a
	 * toast and returns false; an empty address is replaced with a default text and does not block
	 * sending.
	 */
	private boolean checkInfo() {
		boolean result = false;
		caseTitle = et_caseTitle.getText().toString().trim();
		if (caseTitle == null || "".equals(caseTitle)) {
			PromptManager.showToastAtPostion(getApplicationContext(),
					"主题不能为空");
			return result;
		}
		caseContent = et_caseContent.getText().toString().trim();
		if (caseContent == null || "".equals(caseContent)) {
			PromptManager
					.showToastAtPostion(getApplicationContext(), "内容不能为空");
			return result;
		}
		address = et_address.getText().toString().trim();
		if (address == null || "".equals(address)) {
			address = "未知位置";
		}
		result = true;
		return result;
	}

	/**
	 * Returns uploadMap's values in HashMap iteration order, not in slot order; with no images it
	 * returns an empty list rather than null.
	 */
	private ArrayList<String> getImagePath() {
		ArrayList<String> filepaths = new ArrayList<String>();

		if (uploadMap.size() != 0) {

			for (String key : uploadMap.keySet()) {
				filepaths.add(uploadMap.get(key));
			}

			return filepaths;
		}

		return filepaths;
	}

	/**
	 * 发表或暂存
	 * 
	 * @param isDraft
	 * @param msg
	 * @throws JSONException
	 */
	private void logined_publish(String isDraft, String msg)
			throws JSONException {
		// Any code other than "004" counts as publishing.
		if ("004".equals(isDraft)) {
			isPublish = false;
		} else {
			isPublish = true;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(System.currentTimeMillis()));
		reqParam.clear();
		reqParam.put("url", GloableParams.UPDATA_PUBLISH);
		reqParam.put("caseTitle", caseTitle);
		reqParam.put("caseContent", caseContent);
		reqParam.put("picList", getImagePath());
		reqParam.put("seriousDegree", "");
		reqParam.put("street", "");
		reqParam.put("address", address);
		reqParam.put("time", time);
		// Coordinates, severity and street are always sent empty from this screen.
		reqParam.put("lat", "");
		reqParam.put("lng", "");
		reqParam.put("name", user.getLoginName());
		reqParam.put("machineCode", DevicesHelper.getDevicesId(this));
		reqParam.put("isDraft", isDraft);
		reqParam.put("caseID", caseId);
		// Replies arrive on the handler as UNLOGIN_PUBLISH_SUCCESS or UNLOGIN_PUBLISH_FAIL, and
		// msg is the progress text shown while the request runs.
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, UNLOGIN_PUBLISH_SUCCESS, UNLOGIN_PUBLISH_FAIL, msg,
				"false");
	}

	/**
	 * 选择图片来源：拍照或相册
	 */
	private void doPickPhotoAction() {

		// The light theme wrapper styles the chooser dialog; picking an item dismisses it before
		// starting the camera or gallery.
		Context context = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		final String[] choices = new String[2];
		choices[0] = "拍照"; // 拍照
		choices[1] = "相册"; // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择打开图片方式");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							String status = Environment.getExternalStorageState();
							// The camera option is offered only when external storage is mounted,
							// since the photo is written to a file there.
							if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
								doTakePhoto();// 用户点击了从照相机获取
							} else {
								PromptManager.showToast(
										getApplicationContext(), "没有SD卡");
							}
							break;
						case 1:
							doPickPhotoFromGallery();// 从相册中去获取
							break;
						}
					}
				});
		builder.setNegativeButton("返回", null);
		builder.create().show();

	}

	/**
	 * 拍照获取图片，用当前时间给图片命名
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// The name comes from the current time in milliseconds, so successive photos get
			// distinct files.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// Because the camera writes to this file, onActivityResult reads mCurrentPhotoFile and
			// never the returned intent's data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 从相册得到图片
	 * 
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = MyTools.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera target path so the camera result can still be found if the activity is
		// recreated while the camera is open.
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoFile", mCurrentPhotoFile.getPath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String photoPath = savedInstanceState.getString("mCurrentPhotoFile");
		if (photoPath != null) {
			mCurrentPhotoFile = new File(photoPath);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {

		// Any return from the map screen, whatever its result code, copies the shared chosen
		// address into the field and stops the location client.
		if (requestCode == 10000) {
			et_address.setText(MyLocation.mNewCurrAddress);
			mLocClient.stop();
		}

		// A RESULT code comes from DelImageActivity; resultFlag names the filled slot (101..105)
		// to reset to the placeholder image, to drop from uploadMap and to retag as empty.
		if (resultCode == RESULT) {
			String flag = mIntent.getStringExtra("resultFlag");
			if ("101".equals(flag)) {
				iv_content1.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10));
				uploadMap.remove("1");
				iv_content1.setTag(1);
			} else if ("102".equals(flag)) {
				iv_content2.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10));
				uploadMap.remove("2");
				iv_content2.setTag(2);
			} else if ("103".equals(flag)) {
				iv_content3.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10));
				uploadMap.remove("3");
				iv_content3.setTag(3);
			} else if ("104".equals(flag)) {
				iv_content4.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10));
				uploadMap.remove("4");
				iv_content4.setTag(4);
			} else if ("105".equals(flag)) {
				iv_content5.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10));
				uploadMap.remove("5");
				iv_content5.setTag(5);
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case PHOTO_PICKED_WITH_DATA1:
				// A gallery pick is resolved to a file path through the media store; an empty path
				// skips the upload.
				Uri uri = mIntent.getData();
				String currentFilePath = getPath(uri);
				if (!AbStrUtil.isEmpty(currentFilePath))
					showAndUploadImage(currentFilePath);
				break;

			// 如果是调用相机拍照时
			case CAMERA_WITH_DATA1:

				showAndUploadImage(mCurrentPhotoFile.getPath());

				break;

			}

		}
	}

	/**
	 * 根据URI获取真实路径
	 * 
	 * @param Original_uri
	 *            The Uri to query.
	 * 
	 * @return Path
	 */
	public String getPath(final Uri Original_uri) {
		// Queries only the DATA column of the media store and returns the first row's value, or
		// null when the query yields no cursor.
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = { column };
		Cursor cursor = managedQuery(Original_uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(column);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * path is set before setImage runs because setImage stores it as the slot's local path in
	 * imagesSavePath.
	 */
	private void showAndUploadImage(String currentFilePath) {
		path = currentFilePath;
		// 把图片转成小图
		Bitmap bitmap = resizeImage(path, 480, 800);
		// The rotation is read from the original file's EXIF data, since the decoded bitmap
		// carries none.
		int d = readPictureDegree(currentFilePath);
		// 把图片旋转为正的方向
		Bitmap newbitmap = rotateBitmap(bitmap, d);

		setImage(newbitmap);
	}

	/**
	 * First decodes bounds only, then picks one sample size that fits the image inside scaleWidth
	 * by scaleHeight. For example, a 3264 x 2448 photo against 480 x 800 gives w_ratio ceil(6.8)=7
	 * and h_ratio ceil(3.06)=4, so inSampleSize is 7.
	 */
	private Bitmap resizeImage(String path, int scaleWidth, int scaleHeight) {
		// 先只读取图片尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		int w_ratio = (int) Math.ceil(options.outWidth / (float) scaleWidth);
		int h_ratio = (int) Math.ceil(options.outHeight / (float) scaleHeight);
		Log.v("Width Ratio:", w_ratio + "");
		Log.v("Height Ratio:", h_ratio + "");

		// The larger of the two ratios wins so that both dimensions shrink enough.
		if (h_ratio >= w_ratio)
			w_ratio = h_ratio;

		// When the bounds decode fails, outWidth and outHeight are negative and the ratios come
		// out as 0, so this falls back to a sample size of 1.
		if (w_ratio <= 0)
			w_ratio = 1;

		options.inSampleSize = w_ratio;

		// 设置为false,解析Bitmap对象加入到内存中
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 
	 * 读取图片的旋转角度(竖屏拍摄的图片，有些情况下不是水平的)
	 * 
	 * @param path
	 *            图片路径
	 * 
	 * @return 返回旋转角度值
	 */

	private int readPictureDegree(String path) {

		int degree = 0;
		try {
			// Unknown or flip orientations leave degree at 0, as does an IOException when reading
			// the file.
			ExifInterface exifInterface = new ExifInterface(path);

			// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 
	 * 把图片旋转特定角度
	 * 
	 * @param bm
	 *            图片
	 * 
	 * @param orientationDegree
	 *            旋转角度
	 * 
	 * @return 返回旋转后的图片，内存不足时返回原图
	 */

	private Bitmap rotateBitmap(Bitmap bm, int orientationDegree) {

		// A failed decode gives a null bitmap here, and null is passed on so setImage returns
		// without doing anything.
		if (bm == null) {

			return null;
		}

		int width = bm.getWidth();

		int height = bm.getHeight();

		Matrix m = new Matrix();

		m.postRotate(orientationDegree);

		try {

			// Builds a new rotated bitmap; on OutOfMemoryError the unrotated one is returned
			// instead.
			bm = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);

			return bm;

		} catch (OutOfMemoryError ex) {
			// 内存不足时保留原图
		}

		return bm;

	}

	/**
	 * The 60 x 60 thumbnail goes into the slot named by the head of list, the slot is marked
	 * filled with its local path, and the full-size image is encoded and uploaded. chanageString
	 * recycles the full image, so it must not be used after that call.
	 */
	private void setImage(Bitmap image) {

		if (image == null) {
			return;
		}
		Bitmap sImage = Bitmap.createScaledBitmap(image, 60, 60, true);
		String baseString;
		// Uses the id of the slot clicked most recently, which doPickPhotoAction's caller pushed
		// just before the chooser opened.
		switch (list.getFirst()) {

		case R.id.iv_content1:
			iv_content1.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content1.setTag(101);
				imagesSavePath.put(101, path);
			}
			baseString = chanageString(image);
			uploadImage(baseString);
			break;
		case R.id.iv_content2:
			iv_content2.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content2.setTag(102);
				imagesSavePath.put(102, path);
			}
			baseString = chanageString(image);
			uploadImage(baseString);
			break;
		case R.id.iv_content3:
			iv_content3.setImageBitmap(sImage);

			if (sImage != null) {
				iv_content3.setTag(103);
				imagesSavePath.put(103, path);
			}
			baseString = chanageString(image);
			uploadImage(baseString);
			break;
		case R.id.iv_content4:
			iv_content4.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content4.setTag(104);
				imagesSavePath.put(104, path);
			}
			baseString = chanageString(image);
			uploadImage(baseString);
			break;
		case R.id.iv_content5:
			iv_content5.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content5.setTag(105);
				imagesSavePath.put(105, path);
			}
			baseString = chanageString(image);
			uploadImage(baseString);
			break;
		}
	}

	/**
	 * bitmap转成base64字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	private String chanageString(Bitmap bitmap) {
		// Starts at JPEG quality 100 and, while the result is 41 KB or more (length / 1024 > 40,
		// so 41983 bytes still passes), re-encodes at lower quality; the first pass repeats 100,
		// then 90, 80 and so on.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 40) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		String photoString = Base64.encodeBytes(baos.toByteArray());
		// The bitmap is recycled here, so callers must pass one they no longer need.
		bitmap.recycle();
		System.gc();
		return photoString;
	}

	/**
	 * ivFlag is the slot number of the last click; uploadFlag keeps the one that was current when
	 * the upload started, and the handler files the reply under it.
	 */
	private String ivFlag;
	private String uploadFlag;

	/**
	 * 上传图片
	 * 
	 * @param base
	 */
	private void uploadImage(String base) {
		// Captured now so that the reply is stored under the slot the image was taken for.
		uploadFlag = ivFlag;
		reqParam.clear();
		reqParam.put("url", GloableParams.IMAGE_URL);
		reqParam.put("imgstr", base);
		reqParam.put("zoom", "normal");

		// The reply arrives on the handler as UPLOAD_IMAGE_SUCCESS or UPLOAD_IMAGE_FAIL.
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, UPLOAD_IMAGE_SUCCESS, UPLOAD_IMAGE_FAIL,
				"正在上传图片...", "false");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates started by init or the auto-locate button.
		if (null != mLocClient && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		// Clears the application's field reference only while it still points to this screen's
		// address field.
		if (null != app && app.mTv == et_address) {
			app.mTv = null;
		}
	}

}
