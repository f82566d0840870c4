/*
 * Lets a user report a case with a title, content, address, a contact method and up to five
 * photos, then publish it or hold it as a draft. Each photo slot is an ImageView whose tag marks
 * it empty (1 to 5) or filled (101 to 105). Picking a photo pushes the slot's view id onto a
 * static list. The camera or gallery result is scaled, rotated by its EXIF angle, shown as a 60x60
 * thumbnail and uploaded at once as Base64, and the server path that comes back is stored in
 * uploadMap under the slot number. Publishing sends those paths with the form through DataManager,
 * and one Handler receives the replies to both uploads and posts. Whether a non-blank access
 * ticket exists in GloableParams decides whether the contact row is shown and checked and which
 * post request is built.
 */
package com.zenvania.citysoft.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.Base64;
import com.zenvania.citysoft.util.DevicesHelper;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * The hooks setContentView, init, setListener and fillData override the base activity, and the
 * location field read in init and onStart is inherited from it, since it is not declared here.
 */
public class PublishActivity extends HideSoftKeyBaseActivity {

	// 主题图片
	private ImageView iv_content1, iv_content2, iv_content3, iv_content4,
			iv_content5;
	private Button btn_left, btn_right, btn_publish, btn_auto, btn_map;
	private CheckBox cb_is_public;
	private LinearLayout ll_is_public, ll_linktype;
	private EditText et_caseTitle, et_caseContent, et_address, et_linkContent;
	/**
	 * Trimmed address text stored by checkInfo and sent by both publish methods.
	 */
	private String address;

	private MyLocation app;
	/**
	 * Serves both as the request code for DelImageActivity and as the result code that
	 * onActivityResult reads as "empty this slot".
	 */
	private static final int RESULT = 1000; // 回调接口
	private static final int CAMERA_WITH_DATA1 = 3033; // 相机所用到的requestCode
	private static final int PHOTO_PICKED_WITH_DATA1 = 3031; // 图库所用到的requestCode
	/**
	 * Static, like list, so the camera target path outlives this instance; onSaveInstanceState
	 * also writes it to the bundle in case only that survives.
	 */
	private static File mCurrentPhotoFile;

	/**
	 * Both publish paths report through these two codes, so the Handler treats a logged-in post,
	 * an anonymous post and a draft alike.
	 */
	private static final int UNLOGIN_PUBLISH_SUCCESS = 5;
	private static final int UNLOGIN_PUBLISH_FAIL = 6;
	/**
	 * Replies to a single photo upload; on success the server path is read from the response.
	 */
	private static final int UPLOAD_IMAGE_SUCCESS = 30;
	private static final int UPLOAD_IMAGE_FAIL = 35;

	private MicrocosmicEngine engine;

	private User user;
	private String caseTitle, caseContent, linkContent;
	private String mobile, email, qqNumber, telephone, WeChat;
	private String ivFlag;
	/**
	 * Fixed when an upload starts, so tapping another slot while the upload is pending does not
	 * change where its reply is stored.
	 */
	private String uploadFlag;
	/**
	 * Shared by uploadImage and both publish methods; each one clears it before filling it, so
	 * only the keys of the latest request remain.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	private LocationClient mLocClient;

	/**
	 * Contact type code sent as "type". The spinner listener sets it to "00" plus position plus
	 * one, and this default matches position 0.
	 */
	private String selectLinkType = "001";
	/**
	 * View ids of slots waiting for a photo, newest first. setImage reads only the head, so the
	 * slot tapped last receives the next image.
	 */
	private static LinkedList<Integer> list = new LinkedList<Integer>();

	/**
	 * Saves the camera file path and the head of list, so a recreated activity still knows where
	 * the photo was written and which slot it belongs to.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhotoFile", mCurrentPhotoFile.getPath());
		}
		if (!list.isEmpty()) {
			outState.putInt("imageSlot", list.getFirst());
		}
	}

	/**
	 * Restores only what the statics no longer hold; a static value that survived wins over the
	 * bundle.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String photoPath = savedInstanceState.getString("currentPhotoFile");
		if (mCurrentPhotoFile == null && photoPath != null) {
			mCurrentPhotoFile = new File(photoPath);
		}
		if (list.isEmpty() && savedInstanceState.containsKey("imageSlot")) {
			list.addFirst(savedInstanceState.getInt("imageSlot"));
		}
	}

	/**
	 * Handed to the application object in init.
	 */
	private Vibrator mVibrator01 = null;
	private String selectLinkTypeName;
	/**
	 * Server paths of uploaded photos, keyed "1" to "5". getImagePath sends the values, and both
	 * deleting a slot and setDefault remove entries.
	 */
	private Map<String, String> uploadMap = new HashMap<String, String>();

	/**
	 * logined_publish sets it to false for "004", and only setDefault, after a successful reply,
	 * sets it back to true.
	 */
	private boolean isPublish = true;// false为暂存，true为发表。

	private MyBroadcastReceiver receiver;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_publish);
	}

	/**
	 * Order matters here: the spinners are filled before initSpinner attaches listeners, and the
	 * image views are found before initUploadImage tags them. user falls back to an empty User so
	 * that later getter calls have an object.
	 */
	@Override
	protected void init() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_auto = (Button) findViewById(R.id.btn_auto);
		btn_map = (Button) findViewById(R.id.btn_map);
		ll_is_public = (LinearLayout) findViewById(R.id.ll_is_public);
		cb_is_public = (CheckBox) findViewById(R.id.cb_is_public);
		et_caseTitle = (EditText) findViewById(R.id.et_caseTitle);
		et_caseContent = (EditText) findViewById(R.id.et_caseContent);
		et_address = (EditText) findViewById(R.id.et_address);
		et_linkContent = (EditText) findViewById(R.id.et_linkContent);
		ll_linktype = (LinearLayout) findViewById(R.id.ll_linktype);

		user = location.getUser_2();
		if (null == user) {
			user = new User();
		}

		fillSpinner();
		initSpinner();

		iv_content1 = (ImageView) findViewById(R.id.iv_content1);
		iv_content2 = (ImageView) findViewById(R.id.iv_content2);
		iv_content3 = (ImageView) findViewById(R.id.iv_content3);
		iv_content4 = (ImageView) findViewById(R.id.iv_content4);
		iv_content5 = (ImageView) findViewById(R.id.iv_content5);
		initUploadImage();

		// PHOTO_DIR stays null when the library returns an empty directory path.
		String photo_dir = AbFileUtil.getDefaultImageDownPathDir();
		if (!AbStrUtil.isEmpty(photo_dir)) {
			PHOTO_DIR = new File(photo_dir);
		}

		// The application object receives the address field, the fill flag and the vibrator before
		// the location client starts.
		engine = new MicrocosmicEngineImpl();
		app = (MyLocation) getApplication();
		mLocClient = ((MyLocation) getApplication()).mLocationClient;
		app.mTv = et_address;
		app.isFillValue = true;

		mVibrator01 = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		app.mVibrator01 = mVibrator01;

		// The options are applied before start so the first fixes already use them.
		setLocationOption();
		if (!mLocClient.isStarted())
			mLocClient.start();

		// Unregistered in onDestroy. Both actions go through the same isLogin check in the
		// receiver.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvania.citysoft.logout");// 退出
		filter.addAction("com.zenvania.citysoft.login");
		registerReceiver(receiver, filter);
	}

	private ArrayAdapter<String> adapter;

	/**
	 * Contact types. The trailing spaces in some labels are why checkInfo trims the name before
	 * comparing it.
	 */
	private Spinner mySpinner;
	private List<String> selectData = new ArrayList<String>();

	private Spinner spinner_street;
	private List<String> spinner_streetData = new ArrayList<String>();
	private ArrayAdapter<String> spinner_street_adapter;

	private Spinner spinner_seriousDegree;
	private List<String> spinner_seriousDegreeData = new ArrayList<String>();
	private ArrayAdapter<String> spinner_seriousDegree_adapter;

	/**
	 * Builds the three spinners from fixed lists. The order of the contact list fixes the codes
	 * "001" to "005" used by setContent and the anonymous request.
	 */
	private void fillSpinner() {
		mySpinner = (Spinner) findViewById(R.id.spinner_link);
		selectData.add("手机号    ");
		selectData.add("固定电话");
		selectData.add("QQ   ");
		selectData.add("微信        ");
		selectData.add("电子邮箱");
		adapter = new ArrayAdapter<String>(this, R.layout.my_spinner, selectData);
		adapter.setDropDownViewResource(R.layout.drop_down_item);
		mySpinner.setAdapter(adapter);

		spinner_street = (Spinner) findViewById(R.id.spinner_street);
		spinner_streetData.add("杨舍镇");
		spinner_streetData.add("保税区(金港)");
		spinner_streetData.add("锦丰镇");
		spinner_streetData.add("大新镇");
		spinner_streetData.add("乐余镇");
		spinner_streetData.add("南丰镇");
		spinner_streetData.add("塘桥镇");
		spinner_streetData.add("凤凰镇");
		spinner_streetData.add("示范园");
		spinner_street_adapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner_black, spinner_streetData);
		spinner_street_adapter
				.setDropDownViewResource(R.layout.drop_down_item);
		spinner_street.setAdapter(spinner_street_adapter);

		spinner_seriousDegree = (Spinner) findViewById(R.id.spinner_seriousDegree);
		spinner_seriousDegreeData.add("轻微 ");
		spinner_seriousDegreeData.add("中等");
		spinner_seriousDegreeData.add("严重");
		spinner_seriousDegree_adapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner_black, spinner_seriousDegreeData);
		spinner_seriousDegree_adapter
				.setDropDownViewResource(R.layout.drop_down_item);
		spinner_seriousDegree.setAdapter(spinner_seriousDegree_adapter);
	}

	/**
	 * Gives each slot the same click logic. A tag of 100 plus the slot number means a photo is
	 * shown, so a tap opens DelImageActivity with that photo's local path; any other tag queues
	 * the slot and offers camera or gallery. The five listeners differ only in their numbers.
	 */
	private void initUploadImage() {
		iv_content1.setTag(1);
		iv_content1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ivFlag "1" to "5" is the uploadMap key for this slot. uploadImage keeps it as
				// uploadFlag, so the response is stored under the slot whose image was sent.
				ivFlag = "1";
				// The tag is 1 while the slot is empty and 101 after setImage fills it; a delete
				// result sets it back to 1.
				int imageTag = (Integer) v.getTag();
				if (imageTag == 101) {
					Intent intent = new Intent(PublishActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "101");
					intent.putExtra("localImagePath",
							imagesSavePath.get(imageTag));
					// The reply comes back with resultCode RESULT and a resultFlag from "101" to
					// "105".
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					// The id is queued before the chooser opens, so setImage knows which slot the
					// picked image fills.
					list.addFirst(v.getId());
					doPickPhotoAction();
				}
			}
		});

		iv_content2.setTag(2);
		iv_content2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivFlag = "2";
				int imageTag = (Integer) v.getTag();
				if (imageTag == 102) {
					Intent intent = new Intent(PublishActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "102");
					intent.putExtra("localImagePath",
							imagesSavePath.get(imageTag));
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
		iv_content3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivFlag = "3";
				int imageTag = (Integer) v.getTag();
				if (imageTag == 103) {
					Intent intent = new Intent(PublishActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "103");
					intent.putExtra("localImagePath",
							imagesSavePath.get(imageTag));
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
		iv_content4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivFlag = "4";
				int imageTag = (Integer) v.getTag();
				if (imageTag == 104) {
					Intent intent = new Intent(PublishActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "104");
					intent.putExtra("localImagePath",
							imagesSavePath.get(imageTag));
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
		iv_content5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivFlag = "5";
				int imageTag = (Integer) v.getTag();
				if (imageTag == 105) {
					Intent intent = new Intent(PublishActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "105");
					intent.putExtra("localImagePath",
							imagesSavePath.get(imageTag));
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

	/**
	 * Refills the contact field from the user only while isClear is true. Any activity result sets
	 * it to false, so returning from the camera, gallery, map or delete screen keeps what was
	 * typed. The contact row is hidden whenever a non-blank access ticket exists.
	 */
	@Override
	protected void onStart() {
		user = location.getUser_2();
		if (isClear && null != user) {
			setContent();
			sort();
		}

		if (null != GloableParams.ACCESSTICKET
				&& !"".equals(GloableParams.ACCESSTICKET.trim())) {
			ll_linktype.setVisibility(View.GONE);
		} else {
			ll_linktype.setVisibility(View.VISIBLE);
		}

		super.onStart();
	}

	/**
	 * Selects the first contact type the user has, checked in the order tel, phone, qq, wechat,
	 * mail; if none is present the selection is left alone. A changed selection can fire the
	 * listener from initSpinner, which refills the field for that type.
	 */
	private void sort() {
		String tel = user.getTel();
		String phone = user.getPhone();
		String qq = user.getQq();
		String weChat = user.getWechat();
		String email = user.getMail();

		if (tel != null && !"".equals(tel.trim())) {
			mySpinner.setSelection(0);
		} else if (phone != null && !"".equals(phone.trim())) {
			mySpinner.setSelection(1);
		} else if (qq != null && !"".equals(qq.trim())) {
			mySpinner.setSelection(2);
		} else if (weChat != null && !"".equals(weChat.trim())) {
			mySpinner.setSelection(3);
		} else if (email != null && !"".equals(email.trim())) {
			mySpinner.setSelection(4);
		}
	}

	/**
	 * Copies the user's value for the current code into the contact field: "001" reads getTel and
	 * "002" reads getPhone, matching positions 0 and 1 in sort. An unknown code leaves the field
	 * untouched.
	 */
	private void setContent() {
		if (selectLinkType.equals("001")) {
			et_linkContent.setText(user.getTel());
		} else if (selectLinkType.equals("002")) {
			et_linkContent.setText(user.getPhone());
		} else if (selectLinkType.equals("003")) {
			et_linkContent.setText(user.getQq());
		} else if (selectLinkType.equals("004")) {
			et_linkContent.setText(user.getWechat());
		} else if (selectLinkType.equals("005")) {
			et_linkContent.setText(user.getMail());
		}
	}

	/**
	 * Every listener forces its spinner visible on each event; only the contact spinner also
	 * changes state.
	 */
	private void initSpinner() {
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				parent.setVisibility(View.VISIBLE);
				et_linkContent
						.setHint("请输入你的" + selectData.get(position));
				selectLinkTypeName = selectData.get(position);
				// Example: position 2 gives "003", and the hint and the name use the third label.
				selectLinkType = "00" + (position + 1);

				// user can be null here, because onStart and the receiver reassign it straight
				// from getUser_2 without the fallback used in init.
				if (null != user) {
					setContent();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		mySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				v.setVisibility(View.VISIBLE);
			}
		});

		spinner_street.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		spinner_seriousDegree
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Resets the form after a successful post or draft: texts, placeholder images, spinners,
	 * uploaded paths and the draft flag. It also resets isClear, so the next onStart refills the
	 * contact field.
	 */
	private void setDefault() {
		et_caseTitle.setText("");
		et_caseContent.setText("");
		et_address.setText("");
		et_linkContent.setText("");
		iv_content1.setImageBitmap((BitmapFactory.decodeResource(
				getResources(), R.drawable.zjg_hide_10)));
		iv_content2.setImageBitmap((BitmapFactory.decodeResource(
				getResources(), R.drawable.zjg_hide_10)));
		iv_content3.setImageBitmap((BitmapFactory.decodeResource(
				getResources(), R.drawable.zjg_hide_10)));
		iv_content4.setImageBitmap((BitmapFactory.decodeResource(
				getResources(), R.drawable.zjg_hide_10)));
		iv_content5.setImageBitmap((BitmapFactory.decodeResource(
				getResources(), R.drawable.zjg_hide_10)));

		iv_content1.setTag(1);
		iv_content2.setTag(1);
		iv_content3.setTag(1);
		iv_content4.setTag(1);
		iv_content5.setTag(1);

		spinner_seriousDegree.setSelection(0);
		spinner_street.setSelection(0);

		uploadMap.clear();
		isPublish = true;
		this.isClear = true;
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ll_is_public.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		btn_auto.setOnClickListener(this);
		btn_map.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		// The right button posts a draft; its click handler sends isDraft "004".
		btn_right.setText(getResources().getText(R.string.hold));
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for a fix every 3000 ms with GPS allowed and the cache disabled, plus the full address
	 * and up to 10 points of interest. Called again before each manual request so that the same
	 * options apply.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(3000);
		option.setOpenGps(true);
		option.setPoiNumber(10);
		option.disableCache(true);
		option.setPriority(2);
		mLocClient.setLocOption(option);
	}

	/**
	 * Dispatches by view id. Hold needs a ticket and otherwise shows the login prompt. Publish
	 * validates first and then picks the logged-in or anonymous request by the ticket. Auto-locate
	 * starts the client if needed and asks for one fix. Map opens OverlayActivity with request
	 * code 10000, which onActivityResult handles.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_left) {
			Intent intent = new Intent(this, SettingActivity.class);
			MainActivity.AnimCommon.set(R.anim.zjg_slider_in,
					R.anim.zjg_slider_out);
			startActivity(intent);
		} else if (view.getId() == R.id.btn_right) {
			if (null != GloableParams.ACCESSTICKET
					&& !"".equals(GloableParams.ACCESSTICKET.trim())) {
				// Drafts exist only for logged-in users; here the ticket check runs before
				// validation, while publish validates first.
				if (checkInfo()) {
					try {
						logined_publish("004", "正在暂存...");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				login();
			}

		} else if (view.getId() == R.id.ll_is_public) {
			if (cb_is_public.isChecked()) {
				cb_is_public.setChecked(false);
			} else {
				cb_is_public.setChecked(true);

			}
		} else if (view.getId() == R.id.btn_publish) {
			if (checkInfo()) {
				if (null != GloableParams.ACCESSTICKET
						&& !"".equals(GloableParams.ACCESSTICKET.trim())) {
					try {
						logined_publish("001", "正在发表...");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						unlogin_publish("001");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (view.getId() == R.id.btn_auto) {
			app.isFillValue = true;
			if (!mLocClient.isStarted())
				mLocClient.start();

			// Checked again after start, so requestLocation is only sent on a started client.
			if (mLocClient != null && mLocClient.isStarted()) {
				setLocationOption();
				mLocClient.requestLocation();
			}
		} else if (view.getId() == R.id.btn_map) {
			Intent intent = new Intent(this, OverlayActivity.class);
			startActivityForResult(intent, 10000);
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure with a toast, so only one message
	 * shows. It also stores the trimmed title, content, address and contact values that the
	 * publish methods read, so it must run right before them. Contact checks apply only when there
	 * is no access ticket.
	 */
	private boolean checkInfo() {
		boolean isValueSure = false;

		caseTitle = et_caseTitle.getText().toString().trim();
		if (null == caseTitle || "".equals(caseTitle)) {
			PromptManager.showToastAtPostion(getApplicationContext(), "主题不能为空");
			return isValueSure;
		}

		caseContent = et_caseContent.getText().toString().trim();
		if (null == caseContent || "".equals(caseContent)) {
			PromptManager.showToastAtPostion(getApplicationContext(), "内容不能为空");
			return isValueSure;
		}

		address = et_address.getText().toString().trim();
		if (null == address || "".equals(address)) {
			PromptManager.showToastAtPostion(getApplicationContext(), "事发地址不能为空");
			return isValueSure;
		}

		if (null == GloableParams.ACCESSTICKET
				|| "".equals(GloableParams.ACCESSTICKET.trim())) {
			linkContent = et_linkContent.getText().toString().trim();
			if (null == linkContent || "".equals(linkContent)) {
				PromptManager.showToastAtPostion(getApplicationContext(),
						"联系方式不能为空");
				return isValueSure;
			} else {
				// Labels are compared after trimming, so "手机号    " matches "手机号". WeChat accepts
				// any non-empty value.
				if ("手机号".equals(selectLinkTypeName.trim())) {
					mobile = linkContent;
					if (!MyTools.isMobileNO(mobile)) {
						PromptManager.showToastAtPostion(
								getApplicationContext(), "手机号格式不正确");
						return isValueSure;
					}
				} else if ("固定电话".equals(selectLinkTypeName.trim())) {
					telephone = linkContent;
					if (!MyTools.fixPhone2(telephone)) {
						PromptManager.showToastAtPostion(
								getApplicationContext(), "电话格式不正确");
						return isValueSure;
					}
				} else if ("QQ".equals(selectLinkTypeName.trim())) {
					qqNumber = linkContent;
					if (!MyTools.isNum(qqNumber)) {
						PromptManager.showToastAtPostion(
								getApplicationContext(), "qq格式不正确");
						return isValueSure;
					}
				} else if ("微信".equals(selectLinkTypeName.trim())) {
					WeChat = linkContent;
				} else if ("电子邮箱".equals(selectLinkTypeName.trim())) {
					email = linkContent;
					if (!MyTools.checkEmail(email)) {
						PromptManager.showToastAtPostion(
								getApplicationContext(), "邮箱格式不正确");
						return isValueSure;
					}
				}
			}
		}

		isValueSure = true;
		return isValueSure;
	}

	/**
	 * Returns the server paths in HashMap iteration order, not slot order. An empty map gives an
	 * empty list, never null.
	 */
	private ArrayList<String> getImagePath() {
		ArrayList<String> filepaths = new ArrayList<String>();
		if (uploadMap.size() != 0) {
			Set<String> keys = uploadMap.keySet();
			for (String key : keys) {
				filepaths.add(uploadMap.get(key));
			}
			return filepaths;
		} else {
			return filepaths;
		}
	}

	/**
	 * Anonymous post: the contact type code, the contact text and the device id go with the form.
	 * The time is the local clock formatted to the second. The progress text is fixed here, while
	 * logined_publish takes it as a parameter.
	 */
	private void unlogin_publish(String isDraft) throws JSONException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(System.currentTimeMillis()));

		reqParam.clear();
		reqParam.put("url", GloableParams.UNLOGIN_PUBLISH);
		reqParam.put("caseTitle", caseTitle);
		reqParam.put("caseContent", caseContent);
		reqParam.put("picList", getImagePath());
		reqParam.put("seriousDegree", "");
		reqParam.put("street", "");
		reqParam.put("address", address);
		reqParam.put("time", time);
		reqParam.put("lat", "");
		reqParam.put("lng", "");
		reqParam.put("name", "");
		reqParam.put("type", selectLinkType);
		reqParam.put("typeContent", linkContent);
		reqParam.put("machineCode", DevicesHelper.getDevicesId(this));
		reqParam.put("isDraft", isDraft);

		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, UNLOGIN_PUBLISH_SUCCESS, UNLOGIN_PUBLISH_FAIL,
				"发表中...", "false");
	}

	/**
	 * Logged-in post or draft: sends the user's login name instead of contact fields. isDraft
	 * "004" switches the later toast to the draft message and skips the home refresh broadcast.
	 */
	private void logined_publish(String isDraft, String msg)
			throws JSONException {
		if ("004".equals(isDraft)) {
			isPublish = false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(System.currentTimeMillis()));

		reqParam.clear();
		reqParam.put("url", GloableParams.LOGINED_PUBLISH);
		reqParam.put("caseTitle", caseTitle);
		reqParam.put("caseContent", caseContent);
		reqParam.put("picList", getImagePath());
		reqParam.put("seriousDegree", "");
		reqParam.put("street", "");
		reqParam.put("address", address);
		reqParam.put("time", time);
		reqParam.put("lat", "");
		reqParam.put("lng", "");
		reqParam.put("name", user.getLoginName());
		reqParam.put("machineCode", DevicesHelper.getDevicesId(this));
		reqParam.put("isDraft", isDraft);

		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, UNLOGIN_PUBLISH_SUCCESS, UNLOGIN_PUBLISH_FAIL, msg,
				"false");
	}

	/**
	 * True until an activity result arrives; setDefault sets it to true again.
	 */
	private boolean isClear = true;// 是否清除信息

	/**
	 * Created with the activity, so it runs on the main thread. rtnMsg is parsed from every reply
	 * before the switch, but only the post failure shows it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			final String errorMsg = (String) ResultParse.getInstance()
					.parse_rtnCode(rtn_json).get("rtnMsg");
			switch (msg.what) {
			case UNLOGIN_PUBLISH_SUCCESS:
				PromptManager.closeLoadDataDialog();
				PromptManager
						.showToastTest(PublishActivity.this, isPublish ? "发表成功"
								: "暂存成功");
				setDefault();
				// Switches back to the first tab after a successful reply.
				MainActivity.setCurrentTab(0);
				// Only a real publish asks the home list to refresh through this broadcast; a
				// draft does not.
				if (isPublish) {
					Intent i = new Intent();
					i.setAction("com.zenvania.citysoft.ref.home");
					sendBroadcast(i);
				}

				break;
			case UNLOGIN_PUBLISH_FAIL:
				PromptManager.showToastAtPostion(PublishActivity.this, errorMsg);
				break;

			case UPLOAD_IMAGE_SUCCESS:
				PromptManager.closeLoadDataDialog();
				try {
					String userPhoto = engine.getUserPhoto(rtn_json);
					// Stored under the slot number in uploadFlag, so a later success for the same slot
					// replaces the earlier server path.
					uploadMap.put(uploadFlag, userPhoto);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case UPLOAD_IMAGE_FAIL:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(PublishActivity.this, "上传图片失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Local file path of each shown photo, keyed by the filled tag 101 to 105, and passed to
	 * DelImageActivity when that slot is tapped.
	 */
	private Map<Integer, String> imagesSavePath = new HashMap<Integer, String>();

	/**
	 * Two-choice dialog. The camera needs mounted external storage and otherwise shows a toast.
	 * The back button only closes the dialog, and the slot id stays queued in list.
	 */
	private void doPickPhotoAction() {
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = "拍照"; // 拍照
		choices[1] = "相册"; // 从相册中选择
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择打开图片方式");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							String status = Environment
									.getExternalStorageState();
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								doTakePhoto();
							} else {
								PromptManager.showToast(
										getApplicationContext(), "没有SD卡");
							}
							break;
						case 1:
							doPickPhotoFromGallery();
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, null);
		builder.create().show();
	}

	/**
	 * Folder for camera output, set in init from the library's default image folder.
	 */
	private File PHOTO_DIR = null;
	private String mFileName;

	/**
	 * 拍照获取相片
	 */
	protected void doTakePhoto() {
		try {
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PublishActivity.this, "相册图片打开异常",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从图库获取相片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = MyTools.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PublishActivity.this, "相册图片打开异常",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Path of the image being shown: set by showAndUploadImage, then stored by setImage for the
	 * delete screen.
	 */
	private String path;

	/**
	 * The map result is matched by request code, the others by result code. RESULT from
	 * DelImageActivity empties a slot, and RESULT_OK from the camera or gallery fills one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {

		// Any result, even a cancel, stops the next onStart from overwriting the form.
		isClear = false;

		if (requestCode == 10000) {// 定位地址回调
			et_address.setText(MyLocation.mNewCurrAddress);
			// Stops the periodic location updates once the map screen returns.
			mLocClient.stop();
		}

		if (resultCode == RESULT) {
			String flag = mIntent.getStringExtra("resultFlag");
			// Emptying a slot restores the placeholder, removes its server path and resets the
			// tag, so the next tap picks a photo again. For example, "103" clears slot 3 and key
			// "3".
			if ("101".equals(flag)) {
				iv_content1.setImageBitmap((BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10)));
				uploadMap.remove("1");
				iv_content1.setTag(1);
			} else if ("102".equals(flag)) {
				iv_content2.setImageBitmap((BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10)));
				uploadMap.remove("2");
				iv_content2.setTag(2);
			} else if ("103".equals(flag)) {
				iv_content3.setImageBitmap((BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10)));
				uploadMap.remove("3");
				iv_content3.setTag(3);
			} else if ("104".equals(flag)) {
				iv_content4.setImageBitmap((BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10)));
				uploadMap.remove("4");
				iv_content4.setTag(4);
			} else if ("105".equals(flag)) {
				iv_content5.setImageBitmap((BitmapFactory.decodeResource(
						getResources(), R.drawable.zjg_hide_10)));
				uploadMap.remove("5");
				iv_content5.setTag(5);
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {// 判断请求码
			case PHOTO_PICKED_WITH_DATA1:
				Uri uri = mIntent.getData();// 获得图片的uri
				String currentFilePath = getPath(uri);// 获取图片的本地地址
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					showAndUploadImage(currentFilePath);
				}
				break;
			case CAMERA_WITH_DATA1:
				showAndUploadImage(mCurrentPhotoFile.getPath());
				break;
			}
		}
	}

	/**
	 * Resolves the uri to a file path through the media DATA column. It returns null when the
	 * query gives no cursor or no rows, and getColumnIndexOrThrow throws if the column is absent.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	/**
	 * 压缩后显示上传图片
	 * 
	 * @param currentFilePath
	 */
	private void showAndUploadImage(final String currentFilePath) {
		path = currentFilePath;
		Bitmap bitmap = resizeImage(currentFilePath, 480, 800);
		int degree = readPictureDegree(currentFilePath);
		bitmap = rotateBitmap(bitmap, degree);
		if (bitmap == null) {
			return;
		}
		setImage(bitmap);
	}

	/***
	 * 优化比例
	 * 
	 * @param path
	 * @param scaleWidth
	 * @param scaleHeight
	 * @return
	 */
	private Bitmap resizeImage(String path, int scaleWidth, int scaleHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		int wRatio = (int) Math.ceil((float) opts.outWidth / (float) scaleWidth);
		int hRatio = (int) Math.ceil((float) opts.outHeight / (float) scaleHeight);
		if (hRatio >= wRatio) {
			wRatio = hRatio;
		}
		if (wRatio <= 0) {
			wRatio = 1;
		}
		opts.inSampleSize = wRatio;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 读取图片角度
	 * 
	 * @param path
	 * @return
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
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
	 * 图片角度
	 * 
	 * @param bitmap
	 * @param rotate
	 * @return
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		// 旋转失败时使用原图
		return bitmap;
	}

	/**
	 * Shows a 60x60 thumbnail in the slot at the head of list, marks the slot filled and records
	 * its local path, then encodes the full bitmap and uploads it. The slot key used for the reply
	 * comes from ivFlag, not from list.
	 */
	private void setImage(Bitmap image) {
		Bitmap sImage = Bitmap.createScaledBitmap(image, 60, 60, true);
		switch (list.getFirst()) {
		case R.id.iv_content1:
			iv_content1.setImageBitmap(sImage);
			if (null != sImage) {
				iv_content1.setTag(101);
				imagesSavePath.put(101, path);
			}
			// chanageString recycles the bitmap it is given, so this call must come after the
			// thumbnail has been made from it.
			String baseString = chanageString(image);
			uploadImage(baseString);
			break;
		case R.id.iv_content2:
			iv_content2.setImageBitmap(sImage);
			if (null != sImage) {
				iv_content2.setTag(102);
				imagesSavePath.put(102, path);
			}
			String baseString2 = chanageString(image);
			uploadImage(baseString2);
			break;
		case R.id.iv_content3:
			iv_content3.setImageBitmap(sImage);
			if (null != sImage) {
				iv_content3.setTag(103);
				imagesSavePath.put(103, path);
			}
			String baseString3 = chanageString(image);
			uploadImage(baseString3);
			break;
		case R.id.iv_content4:
			iv_content4.setImageBitmap(sImage);
			if (null != sImage) {
				iv_content4.setTag(104);
				imagesSavePath.put(104, path);
			}
			String baseString4 = chanageString(image);
			uploadImage(baseString4);
			break;
		case R.id.iv_content5:
			iv_content5.setImageBitmap(sImage);
			if (null != sImage) {
				iv_content5.setTag(105);
				imagesSavePath.put(105, path);
			}
			String baseString5 = chanageString(image);
			uploadImage(baseString5);
			break;
		}
	}

	/**
	 * Encodes as JPEG at quality 100, then re-encodes while the size in whole KB is over 40. Each
	 * pass of the loop uses the current quality and then lowers it by 10, and the first pass
	 * starts again at 100. Because of integer division, up to 41983 bytes still passes. Returns
	 * Base64 text, and the bitmap is recycled, so it must not be used afterwards.
	 */
	private String chanageString(Bitmap bitmap) {
		String photoString = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 注意：质量是从0到100 0是最差，但是占用空间小
		int options = 100;
		while (baos.toByteArray().length / 1024 > 40) { // 循环判断如果压缩后图片是否大于40kb,大于继续压缩
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		byte[] b = baos.toByteArray();
		photoString = Base64.encodeBytes(b);
		bitmap.recycle();
		System.gc();
		return photoString;
	}

	/**
	 * Sends the Base64 image with zoom "normal"; the Handler receives UPLOAD_IMAGE_SUCCESS or
	 * UPLOAD_IMAGE_FAIL.
	 */
	private void uploadImage(String base) {
		uploadFlag = ivFlag;
		reqParam.clear();
		reqParam.put("url", GloableParams.IMAGE_URL);
		reqParam.put("imgstr", base);
		reqParam.put("zoom", "normal");
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, UPLOAD_IMAGE_SUCCESS, UPLOAD_IMAGE_FAIL, "正在上传图片...",
				"false");
	}

	/**
	 * Registers the confirm action before the dialog is shown; confirming opens LoginActivity with
	 * the slide animation.
	 */
	private void login() {
		PromptManager.setMyOnClickListener(new PromptManager.MyOnClickListener() {
			@Override
			public void doSomething() {
				Intent intent = new Intent(PublishActivity.this,
						LoginActivity.class);
				MainActivity.AnimCommon.set(R.anim.zjg_slider_in,
						R.anim.zjg_slider_out);
				startActivity(intent);
			}
		});

		PromptManager.showDefaultDialog(PublishActivity.this,
				getResources().getString(R.string.login_notifaction),
				getResources().getString(R.string.btn_affirm),
				getResources().getString(R.string.btn_cancle));
	}

	/**
	 * Unregisters the receiver once and stops location updates. It clears the application's
	 * reference to the address field only if that reference still points at this screen's field,
	 * leaving one set by another screen alone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != receiver) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (null != mLocClient && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		if (null != app && app.mTv == et_address) {
			app.mTv = null;
		}
	}

	/**
	 * A login hides the contact row. A logout, or a missing isLogin extra, shows the row, reloads
	 * user from the application and empties the contact text.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isLogin = intent.getBooleanExtra("isLogin", false);
			if (isLogin) {
				ll_linktype.setVisibility(View.GONE);
			} else {
				ll_linktype.setVisibility(View.VISIBLE);
				user = (User) ((MyLocation) getApplication()).getUser_2();
				if (null != et_linkContent) {
					et_linkContent.setText("");
				}
			}
		}
	}
}
