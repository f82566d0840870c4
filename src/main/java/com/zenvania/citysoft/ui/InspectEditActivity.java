/*
 * Shows a case passed in as a serialized InspectDetailBean, lets the user enter a verification
 * address, description and yes/no status, and attach photos in five slots before submitting. Each
 * photo chosen from the camera or gallery is downsampled, rotated by its EXIF orientation, shown
 * as a 60x60 thumbnail and uploaded at once as a Base64 JPEG. The server path returned for each
 * upload is kept in uploadMap by slot number, and submit sends those paths as picList. A slot's
 * view tag records whether it is empty or filled, and a static LinkedList of view ids records
 * which slot asked for the current photo.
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
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.InspectDetailBean;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.ui.base.BaseActivity;
import com.zenvania.citysoft.util.Base64;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;
import com.zenvania.citysoft.util.image.AsyncBitmapLoader;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 核实案件
 */
public class InspectEditActivity extends BaseActivity {
	/** 拍照 **/
	private static final int CAMERA_WITH_DATA1 = 3033;
	/** 相册 **/
	private static final int PHOTO_PICKED_WITH_DATA1 = 3031;
	private static final int RESULT = 1000;
	/** 上传图片成功 **/
	private static final int UPLOAD_IMAGE_SUCCESS = 30;
	/** 上传图片失败 **/
	private static final int UPLOAD_IMAGE_FAIL = 35;
	/** 保存数据成功 **/
	private static final int SUBMIT_INSPECT_SUCCESS = 5;
	/** 保存数据失败 **/
	private static final int SUBMIT_INSPECT_FAIL = 10;

	private Button btn_back, btn_submit;
	private TextView tv_title, et_address, et_caseContent, et_caseTitle,
			et_number, tv_pic;
	private EditText et_address_supplement, et_describe;
	private LinearLayout ll_image;
	private InspectDetailBean bean;
	private RadioGroup rg_question;

	private ImageView iv_content1, iv_content2, iv_content3, iv_content4,
			iv_content5;
	/**
	 * View ids of empty slots, pushed to the front on each click; setImage reads only the first
	 * element to decide which slot receives the picked photo. Being static, it outlives a
	 * recreated activity while the process lives.
	 */
	private static LinkedList<Integer> list = new LinkedList<Integer>();

	/**
	 * The camera and gallery apps run in another activity, so this process may be killed
	 * meanwhile; saving the photo path and the pending slot id lets onActivityResult still find
	 * both.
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

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String photoPath = savedInstanceState.getString("currentPhotoFile");
		// Restored values are used only when the static fields were lost, so a live process keeps
		// its own state.
		if (mCurrentPhotoFile == null && photoPath != null) {
			mCurrentPhotoFile = new File(photoPath);
		}
		if (list.isEmpty() && savedInstanceState.containsKey("imageSlot")) {
			list.addFirst(savedInstanceState.getInt("imageSlot"));
		}
	}

	private MicrocosmicEngine engine;
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	private String reAddress;
	private String reContent;

	/**
	 * Receives the outcome of the submit and upload requests; msg.what is one of the four codes
	 * passed to DataManager.getServiceData, and msg.obj is the raw response text.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message msg) {
			String rtn_json = (String) msg.obj;
			Map map_rtn = ResultParse.getInstance()
					.parse_rtnCode(rtn_json);
			String rtnMsg = (String) map_rtn.get("rtnMsg");
			switch (msg.what) {
			case SUBMIT_INSPECT_SUCCESS:
				PromptManager.closeLoadDataDialog();
				// Raising the flag before finishing lets MyInspectActivity see that its data
				// changed.
				MyInspectActivity.isChange = true;
				finish();
				break;
			case SUBMIT_INSPECT_FAIL:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(InspectEditActivity.this,
						"保存失败");
				break;
			case UPLOAD_IMAGE_SUCCESS:
				PromptManager.closeLoadDataDialog();
				try {
					// If the response cannot be parsed, the JSONException is only printed and the
					// slot keeps no server path, so that photo is left out of picList.
					String filePath = engine.getUserPhoto(rtn_json);
					// The server path is stored under the slot whose image was sent for upload.
					uploadMap.put(uploadFlag, filePath);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case UPLOAD_IMAGE_FAIL:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(InspectEditActivity.this,
						"上传图片失败");
				break;

			default:
				break;
			}
		};
	};

	private String ivFlag;
	/**
	 * Slot number "1" to "5" set just before an upload starts; the handler reads it when the
	 * response arrives, so it holds the slot set by the most recent setImage call.
	 */
	private String uploadFlag;
	private String path;
	/**
	 * Local file path of each filled slot, keyed by the filled tag 101 to 105, and handed to
	 * DelImageActivity for preview.
	 */
	private Map<Integer, String> imagesSavePath = new HashMap<Integer, String>();
	/**
	 * Server path of each uploaded photo, keyed by slot "1" to "5"; a deletion removes its key so
	 * the photo is not submitted.
	 */
	private Map<String, String> uploadMap = new HashMap<String, String>();

	private File PHOTO_DIR = null;
	private String mFileName;
	/**
	 * Target file for the camera app; static and also saved in the instance state so the capture
	 * can be read after the activity is recreated.
	 */
	private static File mCurrentPhotoFile;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_inspect_edit);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		et_address = (TextView) findViewById(R.id.et_address);
		et_caseContent = (TextView) findViewById(R.id.et_caseContent);
		et_caseTitle = (TextView) findViewById(R.id.et_caseTitle);
		et_number = (TextView) findViewById(R.id.et_number);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);

		et_address_supplement = (EditText) findViewById(R.id.et_address_supplement);
		et_describe = (EditText) findViewById(R.id.et_describe);

		rg_question = (RadioGroup) findViewById(R.id.rg_question);
		iv_content1 = (ImageView) findViewById(R.id.iv1);
		iv_content2 = (ImageView) findViewById(R.id.iv2);
		iv_content3 = (ImageView) findViewById(R.id.iv3);
		iv_content4 = (ImageView) findViewById(R.id.iv4);
		iv_content5 = (ImageView) findViewById(R.id.iv5);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		// Runs after all slot views are looked up, because it sets their tags and listeners.
		initUploadImage();

		String photo_dir = AbFileUtil.getDefaultImageDownPathDir();
		// PHOTO_DIR stays null when no default image directory is available.
		if (!AbStrUtil.isEmpty(photo_dir)) {
			this.PHOTO_DIR = new File(photo_dir);
		}

		engine = new MicrocosmicEngineImpl();

		// fillData reads this bean directly, so the starting intent must carry a "bean" extra.
		bean = (InspectDetailBean) getIntent().getSerializableExtra("bean");
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.inspect_detail);
		et_number.setText(bean.getOutName());
		et_caseTitle.setText(bean.getCaseTitle());
		et_caseContent.setText(bean.getCaseContent());
		et_address.setText(bean.getCaseAddress());

		final LinkedList<String> caseImages = bean.getCasePicList();

		// With no case pictures the label and the image row are both hidden.
		if (caseImages.size() == 0) {
			tv_pic.setVisibility(View.GONE);
			ll_image.setVisibility(View.GONE);
		} else {
			ll_image.removeAllViews();
			for (String imagePath : caseImages) {
				// Captured before imagePath is rewritten below, so the viewer gets the unmodified
				// entry while the loader gets the thumbnail path.
				final String tmepImagePath = imagePath;
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.item_image_width), (int) getResources()
								.getDimension(R.dimen.item_image_hight));
				lp.setMargins(5, 10, 10, 5);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				ll_image.addView(iv);
				// The loader is given the thumbnail address derived from the real path, not the
				// full image.
				imagePath = MyTools.getRealPath(imagePath) + "/thumb";

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InspectEditActivity.this,
								ViewPagerActivity.class);
						// The viewer receives the case's picture list together with the clicked
						// entry, via MyTools.sortList.
						intent.putExtra("imagePaths",
								MyTools.sortList(caseImages, tmepImagePath));
						startActivity(intent);
						overridePendingTransition(R.anim.zjg_slider_in,
								R.anim.zjg_slider_out);
					}
				});

				new AsyncBitmapLoader(this, true, iv,
						MyTools.getImageThumbCacheDir()).execute(imagePath);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,
					R.anim.zjg_slider_in_2);
		} else if (view.getId() == R.id.btn_submit) {
			reAddress = et_address_supplement.getText().toString();
			reContent = et_describe.getText().toString();
			if (checkInfo()) {
				String reStatus = rg_question.getCheckedRadioButtonId() == R.id.rb_yes ? "002"
						: "001";
				// reqParam is shared with uploadImage, so it is cleared to drop the previous
				// upload's keys before the submit keys are added.
				reqParam.clear();
				reqParam.put("url", GloableParams.SUBMIT_INSPECT);
				reqParam.put("taskID", bean.getTaskID()); // 任务ID
				reqParam.put("reAddress", reAddress); // 核实地址(必填)
				reqParam.put("reContent", reContent); // 核实描述(必填)
				reqParam.put("reStatus", reStatus); // 核实状态：选中"是"时为002，否则为001
				reqParam.put("picList", getImagePath()); // 相关图片(选填)
				engine.setAccessTicket(GloableParams.ACCESSTICKET);
				// DataManager posts the response to handler with SUBMIT_INSPECT_SUCCESS or
				// SUBMIT_INSPECT_FAIL; only the success case finishes the activity.
				DataManager.getInstance().getServiceData(this, engine, handler,
						reqParam, SUBMIT_INSPECT_SUCCESS, SUBMIT_INSPECT_FAIL,
						"保存数据中...", null);
			}
		}
	}

	/**
	 * Both fields must contain something besides whitespace; the first blank one gets a toast, and
	 * the address is checked before the description.
	 */
	private boolean checkInfo() {
		boolean isSucess = false;
		if (reAddress == null || "".equals(reAddress.trim())) {
			PromptManager.showToastAtPostion(this, "核实地址不能为空");
		} else if (reContent == null || "".equals(reContent.trim())) {
			PromptManager.showToastAtPostion(this, "核实描述不能为空");
		} else {
			isSucess = true;
		}
		return isSucess;
	}

	/**
	 * Collects the uploaded server paths in HashMap iteration order, which need not follow slot
	 * order; with no uploads it returns an empty list rather than null.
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
	 * Each slot starts with tag 1 to 5 (empty); setImage changes it to 101 to 105 (filled), and a
	 * deletion result sets it back. A click on an empty slot starts picking a photo, while a click
	 * on a filled one opens DelImageActivity.
	 */
	private void initUploadImage() {
		iv_content1.setTag(1);
		iv_content1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivFlag = "1";
				int img_tag = (Integer) v.getTag();
				// Tag 101 means slot 1 already shows a photo, so its saved local path is sent for
				// preview and deletion instead of picking a new image.
				if (img_tag == 101) {
					Intent intent = new Intent(InspectEditActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "101");
					intent.putExtra("localImagePath", imagesSavePath
							.get(img_tag));
					// The answer is matched in onActivityResult by result code 1000 and the
					// "resultFlag" extra, not by this request code.
					startActivityForResult(intent, 1000);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					// Records this slot as the one the next picked photo belongs to.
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
				int img_tag = (Integer) v.getTag();
				if (img_tag == 102) {
					Intent intent = new Intent(InspectEditActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "102");
					intent.putExtra("localImagePath", imagesSavePath
							.get(img_tag));
					startActivityForResult(intent, 1000);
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
				int img_tag = (Integer) v.getTag();
				if (img_tag == 103) {
					Intent intent = new Intent(InspectEditActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "103");
					intent.putExtra("localImagePath", imagesSavePath
							.get(img_tag));
					startActivityForResult(intent, 1000);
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
				int img_tag = (Integer) v.getTag();
				if (img_tag == 104) {
					Intent intent = new Intent(InspectEditActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "104");
					intent.putExtra("localImagePath", imagesSavePath
							.get(img_tag));
					startActivityForResult(intent, 1000);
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
				int img_tag = (Integer) v.getTag();
				if (img_tag == 105) {
					Intent intent = new Intent(InspectEditActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "105");
					intent.putExtra("localImagePath", imagesSavePath
							.get(img_tag));
					startActivityForResult(intent, 1000);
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
	 * 提示选择
	 */
	private void doPickPhotoAction() {
		// Two-item list dialog: index 0 launches the camera, index 1 the gallery; "返回" just closes
		// it and the pushed slot id stays in the list.
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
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
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							String status = Environment
									.getExternalStorageState();
							// The camera writes into external storage, so it is launched only when
							// that storage is mounted.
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
		builder.setNegativeButton("返回", null);
		builder.create().show();
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// A millisecond timestamp gives each capture its own file name, for example
			// 1700000000000.jpg.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera saves the full image to this file, which is why the
			// camera result is read from mCurrentPhotoFile rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			// 自定义的一个常量
			startActivityForResult(intent, CAMERA_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从相册中取图片
	 * 
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = MyTools.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Result code 1000 comes back from DelImageActivity; the "resultFlag" value 101 to 105
		// names the slot to reset to the placeholder image, drop from uploadMap and mark empty
		// again.
		if (resultCode == 1000) {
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
			// Returning here keeps a deletion result from reaching the RESULT_OK handling below.
			return;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照获取
			case CAMERA_WITH_DATA1:
				// 相机拍摄
				showAndUploadImage(mCurrentPhotoFile.getPath());
				break;
			// 照片库选择
			case PHOTO_PICKED_WITH_DATA1:
				Uri uri = mIntent.getData();
				String currentFilePath = getPath(uri);
				// A gallery item whose file path cannot be resolved is skipped silently.
				if (!AbStrUtil.isEmpty(currentFilePath))
					showAndUploadImage(currentFilePath);
				break;
			}
		}
	}

	/**
	 * 根据Uri查询图片的文件路径
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Asks MediaStore for the DATA column, the file path of the image; a null cursor or an
		// empty result gives null.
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
	 * 显示图片并上传
	 */
	private void showAndUploadImage(String currentFilePath) {
		// Kept in a field because setImage stores it in imagesSavePath for the filled slot.
		path = currentFilePath;
		// Decodes at roughly 480x800 or less so the full camera image is never loaded into memory.
		Bitmap bitMap = resizeImage(path, 480, 800);
		int rr = readPictureDegree(currentFilePath);
		setImage(rotateBitmap(bitMap, rr));
	}

	/**
	 * 描述：改变图片大小.
	 * 
	 * @param imgPath
	 *            the img path
	 * @param canvasWidth
	 *            画布长度
	 * @param canvasHeight
	 *            画布高度
	 */
	private Bitmap resizeImage(String imgPath, int canvasWidth, int canvasHeight) {

		// 位图解析选项
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = true;
		options.inJustDecodeBounds = true;
		// 解析出位图的长宽
		BitmapFactory.decodeFile(imgPath, options);

		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// The sample size is the larger of the two ceilings; e.g. a 3264x2448 photo gives
		// ceil(6.8)=7 and ceil(3.06)=4, so 7 is kept. BitmapFactory may round it down to a power
		// of two.
		int widthRatio = (int) Math.ceil(options.outWidth / (float) canvasWidth);
		int heightRatio = (int) Math.ceil(options.outHeight
				/ (float) canvasHeight);
		// 设置缩放比例
		if (heightRatio >= widthRatio) {
			widthRatio = heightRatio;
		}

		// When the bounds pass fails, outWidth and outHeight are -1, the ceilings come out as 0,
		// and the sample size falls back to 1.
		if (widthRatio > 0) {
			options.inSampleSize = widthRatio;
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;

		Bitmap bmp = BitmapFactory.decodeFile(imgPath, options);

		return bmp;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int readPictureDegree(String path) {
		// Maps the EXIF orientation to a clockwise angle; mirrored orientations, a missing tag or
		// an IOException all give 0.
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

	/*
	 * 旋转图片，内存不足时返回原图
	 * 
	 * @param bitmap
	 * 
	 * @param rotate
	 * 
	 * @return Bitmap
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		// A null bitmap from a failed decode passes through as null, which setImage then ignores;
		// on OutOfMemoryError the unrotated bitmap is returned.
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * 设置图片
	 * 
	 */
	private void setImage(final Bitmap image) {
		if (image == null) {
			return;
		}
		// 对图片进行一个一定大小的缩放
		Bitmap sImage = Bitmap.createScaledBitmap(image, 60, 60, true);
		// The slot is the most recently clicked empty one; an id matching no slot leaves the photo
		// unshown and not uploaded.
		switch (list.getFirst()) {
		case R.id.iv1:
			iv_content1.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content1.setTag(101);
				imagesSavePath.put(101, path);
			}
			// 转换成字符串
			String baseString1 = chanageString(image);
			uploadFlag = "1";
			// 上传图片
			uploadImage(baseString1);
			break;
		case R.id.iv2:
			iv_content2.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content2.setTag(102);
				imagesSavePath.put(102, path);
			}
			String baseString2 = chanageString(image);
			uploadFlag = "2";
			uploadImage(baseString2);
			break;
		case R.id.iv3:
			iv_content3.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content3.setTag(103);
				imagesSavePath.put(103, path);
			}
			String baseString3 = chanageString(image);
			uploadFlag = "3";
			uploadImage(baseString3);
			break;
		case R.id.iv4:
			iv_content4.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content4.setTag(104);
				imagesSavePath.put(104, path);
			}
			String baseString4 = chanageString(image);
			uploadFlag = "4";
			uploadImage(baseString4);
			break;
		case R.id.iv5:
			iv_content5.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content5.setTag(105);
				imagesSavePath.put(105, path);
			}
			String baseString5 = chanageString(image);
			uploadFlag = "5";
			uploadImage(baseString5);
			break;
		default:
			break;
		}
	}

	private String chanageString(Bitmap bitmap) {
		// 将Bitmap对象转成字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG格式以100%压缩该图片，并将数据写入ByteArrayOutputStream
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Shrinks the JPEG below 40 KB by re-encoding at lower quality: the first pass repeats
		// quality 100, then 90, 80 and so on. For example, 55 KB at 100 and 38 KB at 90 stops
		// after the 90 pass.
		int options = 100;
		while (baos.toByteArray().length / 1024 > 40) { // 循环判断如果压缩后图片是否大于40kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		// 将压缩后的数据转成Base64字符串
		String photoString = Base64.encodeBytes(baos.toByteArray());
		// Recycles the caller's bitmap, so it must not be drawn or used after this call.
		bitmap.recycle();
		System.gc();
		return photoString;
	}

	/**
	 * 上传图片
	 * 
	 * @param baseString
	 */
	private void uploadImage(String baseString) {
		// Clearing removes the submit keys left from an earlier submit; DataManager reports
		// through handler with UPLOAD_IMAGE_SUCCESS or UPLOAD_IMAGE_FAIL.
		reqParam.clear();
		reqParam.put("url", GloableParams.IMAGE_URL);
		reqParam.put("imgstr", baseString);
		reqParam.put("zoom", "normal");
		DataManager.getInstance().getServiceData(this, engine, handler,
				reqParam, UPLOAD_IMAGE_SUCCESS, UPLOAD_IMAGE_FAIL, "正在上传图片...",
				"false");
	}
}
