/*
 * Shows an inspection case's number, title, content, address and case thumbnails, lets the user
 * attach photos to five image slots from the camera or gallery, and submits a verification result.
 * Each chosen photo is decoded at reduced size, rotated by its EXIF orientation, shown as a 60x60
 * thumbnail in its slot, JPEG-compressed, Base64-encoded and uploaded at once. The handler stores
 * the server's reference in uploadMap under the slot number. Submit sends the task ID, a status
 * from the radio group and every stored reference. Slot tags switch between 1–5 (empty, tap to
 * pick) and 101–105 (filled, tap to preview or delete), and the static list and mCurrentPhotoFile
 * carry the pending slot across the camera round trip.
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

public class VerificationEditActivity extends BaseActivity {

	/**
	 * What values passed to DataManager.getServiceData as success and failure codes; the handler
	 * below switches on them, closing the loading dialog in each case.
	 */
	private static final int UPLOAD_IMAGE_FAIL = 35;
	private static final int UPLOAD_IMAGE_SUCCESS = 30;
	private static final int SUBMIT_VERIFICATION_FAIL = 10;
	private static final int SUBMIT_VERIFICATION_SUCCESS = 5;

	/**
	 * Request codes for startActivityForResult. RESULT is compared with the result code, not the
	 * request code, so any returned result whose code is 1000 is handled as a slot deletion
	 * carrying "resultFlag".
	 */
	private static final int PHOTO_PICKED_WITH_DATA1 = 3031; // 从相册选取
	private static final int CAMERA_WITH_DATA1 = 3033; // 照相机
	private static final int RESULT = 1000;// 预览

	private Button btn_back;
	private Button btn_submit;
	/**
	 * Shared by submit and upload; both clear it before filling it, so each request carries only
	 * its own keys.
	 */
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	
	private InspectDetailBean bean;
	private MicrocosmicEngine engine;
	private String mFileName;
	/**
	 * Slot number "1".."5" set by whichever slot was tapped last; copied into uploadFlag when an
	 * upload is sent.
	 */
	private String ivFlag;
	/**
	 * Slot key under which the handler stores the next upload reply, so a reply lands in whatever
	 * slot this holds when it arrives.
	 */
	private String uploadFlag;

	private TextView tv_title;
	private TextView et_number;
	private TextView et_caseTitle;
	private TextView et_caseContent;
	private TextView et_address;
	private TextView tv_pic;
	private LinearLayout ll_image;
	private RadioGroup rg_result;
	private ImageView iv_content1;
	private ImageView iv_content2;
	private ImageView iv_content3;
	private ImageView iv_content4;
	private ImageView iv_content5;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each message is expected to carry the server's JSON reply as a String, which is
			// parsed for its return message before the branch is chosen.
			String rtn_json = (String) msg.obj;
			String s = (String) ResultParse.getInstance().parse_rtnCode(rtn_json).get("rtnMsg");
			switch (msg.what) {
			case SUBMIT_VERIFICATION_SUCCESS:// 保存成功
				PromptManager.closeLoadDataDialog();
				// A successful submit flags MyInspectActivity.isChange and closes this screen.
				MyInspectActivity.isChange = true;
				finish();
				break;
			case SUBMIT_VERIFICATION_FAIL:// 保存失败
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(VerificationEditActivity.this, "保存失败");
				break;
			case UPLOAD_IMAGE_SUCCESS:// 上传图片成功
				PromptManager.closeLoadDataDialog();
				try {
					// If the reference cannot be read from the reply, the slot gets no uploadMap
					// entry, so that image is left out of picList at submit.
					String userPhoto = engine.getUserPhoto(rtn_json);
					// The returned reference is stored under the slot whose image was sent.
					uploadMap.put(uploadFlag, userPhoto);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case UPLOAD_IMAGE_FAIL:// 上传图片失败
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(VerificationEditActivity.this, "上传图片失败");
				break;

			}
		}
	};
	/**
	 * Local file path of the image most recently passed to showAndUploadImage; setImage records it
	 * under the slot's filled tag.
	 */
	private String path;
	/**
	 * Keyed by filled tags 101..105; the preview branch of each slot listener reads the local path
	 * from here.
	 */
	private Map<Integer, String> imagesSavePath = new HashMap<Integer, String>();
	/**
	 * Slot "1".."5" to the server reference from the upload reply; a deletion removes the entry,
	 * and the values become picList.
	 */
	private Map<String, String> uploadMap = new HashMap<String, String>();
	/**
	 * Head holds the view id of the slot waiting for a picture; each pick pushes onto the front.
	 * Being static, it outlives a recreated instance in the same process.
	 */
	private static LinkedList<Integer> list = new LinkedList<Integer>();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// While the camera or gallery is in front the system may destroy this activity, so the
		// photo file and pending slot are saved for onActivityResult.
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
		// Restores only when the static fields are empty, as after the process was killed; values
		// still held in memory are kept.
		if (mCurrentPhotoFile == null && photoPath != null) {
			mCurrentPhotoFile = new File(photoPath);
		}
		if (list.isEmpty() && savedInstanceState.containsKey("imageSlot")) {
			list.addFirst(savedInstanceState.getInt("imageSlot"));
		}
	}

	/**
	 * Stays null when the default image directory is empty; new File(null, name) then behaves like
	 * new File(name), a path relative to the process's working directory.
	 */
	private File PHOTO_DIR = null;
	private static File mCurrentPhotoFile;;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_verification_edit);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_address = (TextView) findViewById(R.id.et_address);
		et_caseContent = (TextView) findViewById(R.id.et_caseContent);
		et_caseTitle = (TextView) findViewById(R.id.et_caseTitle);
		et_number = (TextView) findViewById(R.id.et_number);
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		rg_result = (RadioGroup) findViewById(R.id.rg_result);
		iv_content1 = (ImageView) findViewById(R.id.iv1);
		iv_content2 = (ImageView) findViewById(R.id.iv2);
		iv_content3 = (ImageView) findViewById(R.id.iv3);
		iv_content4 = (ImageView) findViewById(R.id.iv4);
		iv_content5 = (ImageView) findViewById(R.id.iv5);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		// Must run after the slot views are found, since it sets tags and listeners on them.
		initUploadImage();
		
		String photo_dir = AbFileUtil.getDefaultImageDownPathDir();
		if (!AbStrUtil.isEmpty(photo_dir)) {
			PHOTO_DIR = new File(photo_dir);
		}
		
		engine = new MicrocosmicEngineImpl();
		// fillData dereferences this bean, so the launching intent must supply the "bean" extra.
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
		tv_title.setText(R.string.verification_detail);
		et_number.setText(bean.getOutName());
		et_caseTitle.setText(bean.getCaseTitle());
		et_caseContent.setText(bean.getCaseContent());
		et_address.setText(bean.getCaseAddress());
		final LinkedList<String> caseImages = bean.getCasePicList();
		// With no case images the label and the image strip are hidden.
		if (caseImages.size() == 0) {
			tv_pic.setVisibility(View.GONE);
			ll_image.setVisibility(View.GONE);
		} else {
			ll_image.removeAllViews();
			for (String imagePath : caseImages) {
				// Final copy of the original path, needed because imagePath is reassigned to the
				// thumbnail URL below; the click handler passes the original to MyTools.sortList.
				final String tmepImagePath = imagePath;
				//显示缩略图
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.item_image_width), (int) getResources()
								.getDimension(R.dimen.item_image_hight));
				lp.setMargins(5, 10, 10, 5);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				ll_image.addView(iv);
				// Thumbnail URL is the real path plus "/thumb", loaded asynchronously into the
				// view using the thumbnail cache directory.
				imagePath = MyTools.getRealPath(imagePath) + "/thumb";
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							Intent intent = new Intent(VerificationEditActivity.this, ViewPagerActivity.class);
							intent.putExtra("imagePaths", MyTools.sortList(caseImages, tmepImagePath));
							startActivity(intent);
							overridePendingTransition(R.anim.zjg_slider_in,R.anim.zjg_slider_out);
						}

				});
				new AsyncBitmapLoader(VerificationEditActivity.this, true, iv, MyTools.getImageThumbCacheDir())
				.execute(imagePath);
			}
		}

	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2,R.anim.zjg_slider_in_2);
		} else if (v.getId() == R.id.btn_submit) {
			// Any state other than rb_yes checked, including nothing checked, sends "003"; rb_yes
			// sends "004".
			String status = "003";
			if (rg_result.getCheckedRadioButtonId() == R.id.rb_yes) {
				status = "004";
			}
			reqParam.clear();
			reqParam.put("url", GloableParams.SUBMIT_VERIFICATION);
			reqParam.put("taskID", bean.getTaskID());
			reqParam.put("reStatus", status);
			reqParam.put("picList", getImagePath());
			engine.setAccessTicket(GloableParams.ACCESSTICKET);
			DataManager.getInstance().getServiceData(VerificationEditActivity.this, engine, handler, reqParam,
					SUBMIT_VERIFICATION_SUCCESS, SUBMIT_VERIFICATION_FAIL, "保存数据中...",
					null);
		}
	}
	
	/**
	 * Returns the upload references in HashMap iteration order, which need not match slot order;
	 * an empty list when no photo was uploaded.
	 */
	private ArrayList<String> getImagePath() {
		ArrayList<String> filepaths = new ArrayList<String>();
		if (uploadMap.size() == 0) {
			return filepaths;
		} else {
			Set<String> keyset = uploadMap.keySet();
			for (String key : keyset) {
				filepaths.add(uploadMap.get(key));
			}
			return filepaths;
		}
	}

	/**
	 * Each slot listener records its slot in ivFlag, then branches on its tag: 1–5 means empty and
	 * starts a pick, 101–105 means filled and opens DelImageActivity with the flag and the local
	 * path.
	 */
	private void initUploadImage() {
		iv_content1.setTag(1);
		iv_content1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "1";
				int tag = (Integer) v.getTag();
				// The tag equals the imagesSavePath key, so the local path of this slot's image is
				// found by the same value.
				if (tag == 101) {// 预览图片
					Intent intent = new Intent(VerificationEditActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "101");
					intent.putExtra("localImagePath", imagesSavePath.get(tag));
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);

				} else {
					// The view id, not the tag, is pushed, because setImage dispatches on R.id
					// values.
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
				int tag = (Integer) v.getTag();
				if (tag == 102) {// 预览图片
					Intent intent = new Intent(VerificationEditActivity.this,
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
		iv_content3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "3";
				int tag = (Integer) v.getTag();
				if (tag == 103) {// 预览图片
					Intent intent = new Intent(VerificationEditActivity.this,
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
		iv_content4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "4";
				int tag = (Integer) v.getTag();
				if (tag == 104) {// 预览图片
					Intent intent = new Intent(VerificationEditActivity.this,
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
		iv_content5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "5";
				int tag = (Integer) v.getTag();
				if (tag == 105) {// 预览图片
					Intent intent = new Intent(VerificationEditActivity.this,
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

	@SuppressWarnings("deprecation")
	private void doPickPhotoAction() {
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = "拍照"; // 拍照
		choices[1] = "相册"; // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("请选择打开图片方式");
		// -1 preselects no item; choosing dismisses the dialog first, and the camera needs mounted
		// external storage.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								doTakePhoto();
							} else {
								PromptManager.showToast(getApplicationContext(), "没有SD卡");
							}
						}
							break;
						case 1: {
							doPickPhotoFromGallery();
						}
							break;
						default:
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, null);
		builder.create().show();
	}

	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(VerificationEditActivity.this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = MyTools.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(VerificationEditActivity.this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

		// The deletion branch is checked before RESULT_OK and needs a non-null intent; it restores
		// the placeholder, drops the slot's upload entry and resets the tag to 1–5 so the next tap
		// picks again.
		if (resultCode == RESULT) {// 删除图片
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
				iv_content5.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zjg_hide_10));
				uploadMap.remove("5");
				iv_content5.setTag(5);
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA1:
				// Reads the static file set before the camera was launched, which is why it is
				// saved across recreation.
				showAndUploadImage(mCurrentPhotoFile.getPath());
				break;
			case PHOTO_PICKED_WITH_DATA1:
				Uri uri = mIntent.getData();
				// The gallery returns a content URI, resolved to a file path; a null or empty path
				// skips display and upload.
				String currentFilePath = getPath(uri);
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					showAndUploadImage(currentFilePath);
				}
				break;
			}
		}
	}

	/**
	 * Queries the DATA column of the URI; returns null when the query gives no cursor, the column
	 * is absent or there are no rows. managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst())
			return null;
		return cursor.getString(column_index);
	}

	private void showAndUploadImage(String currentFilePath) {
		// Set first because setImage records this path for the slot being filled.
		path = currentFilePath;
		final Bitmap cameraBitmap = resizeImage(path, 480, 800);
		int degree = readPictureDegree(currentFilePath);
		setImage(rotateBitmap(cameraBitmap, degree));
	}

	/**
	 * Two-pass decode: the first pass reads only dimensions, the second decodes with the larger of
	 * the ceil ratios. Example: 3000x4000 gives ceil(6.25)=7 and ceil(5)=5, so 7, which
	 * BitmapFactory rounds down to 4, giving 750x1000. An unreadable file reports -1 dimensions,
	 * the ratios become 0, ratio is reset to 1 and decoding returns null.
	 */
	private Bitmap resizeImage(String path, int scaleWidth, int scaleHeight) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 设置属性
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		int ratio = 1;
		// Calculate inSampleSize
		int wRatio = (int) Math.ceil(opts.outWidth / (float) scaleWidth);
		int hRatio = (int) Math.ceil(opts.outHeight / (float) scaleHeight);
		if (hRatio < wRatio) {
			ratio = wRatio;
		} else {
			ratio = hRatio;
		}
		if (ratio <= 0) {
			ratio = 1;
		}
		opts.inSampleSize = ratio;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Maps EXIF orientation to 0, 90, 180 or 270 degrees; mirrored or unknown orientations and
	 * read failures give 0.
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
	 * Null input returns null, which makes setImage return early; on OutOfMemoryError the
	 * unrotated bitmap is returned.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		} catch (OutOfMemoryError oom) {
			// log error
			oom.printStackTrace();
		}
		return bitmap;
	}


	/**
	 * A null image returns with nothing shown or uploaded. The list must be non-empty, and a head
	 * that matches no slot id shows and uploads nothing. The thumbnail is forced to 60x60 without
	 * keeping the aspect ratio.
	 */
	private void setImage(Bitmap image) {
		if (image == null)
			return;
		Bitmap sImage = Bitmap.createScaledBitmap(image, 60, 60, true);
		switch (list.getFirst()) {
		case R.id.iv1:
			iv_content1.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content1.setTag(101);
				imagesSavePath.put(101, path);
			}
			// Uploads the full-size bitmap, not the thumbnail. The result is stored under the
			// slot's ivFlag when the handler receives it.
			String baseString = chanageString(image);
			uploadImage(baseString);
			break;
		case R.id.iv2:
			iv_content2.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content2.setTag(102);
				imagesSavePath.put(102, path);
			}
			String baseString2 = chanageString(image);
			uploadImage(baseString2);
			break;
		case R.id.iv3:
			iv_content3.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content3.setTag(103);
				imagesSavePath.put(103, path);
			}
			String baseString3 = chanageString(image);
			uploadImage(baseString3);
			break;
		case R.id.iv4:
			iv_content4.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content4.setTag(104);
				imagesSavePath.put(104, path);
			}
			String baseString4 = chanageString(image);
			uploadImage(baseString4);
			break;
		case R.id.iv5:
			iv_content5.setImageBitmap(sImage);
			if (sImage != null) {
				iv_content5.setTag(105);
				imagesSavePath.put(105, path);
			}
			String baseString5 = chanageString(image);
			uploadImage(baseString5);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Compresses at quality 100, then while the integer KB count exceeds 40 recompresses at 100,
	 * 90, 80 and so on. Integer division lets up to 41983 bytes pass: 41000 / 1024 = 40. The
	 * bitmap is recycled before returning, so callers must not use it afterwards.
	 */
	private String chanageString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 第二个参数是压缩质量
		int options = 100;
		while (baos.toByteArray().length / 1024 > 40) { // 压缩成40k以内
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options = options - 10;
		}
		String photoString = Base64.encodeBytes(baos.toByteArray());
		bitmap.recycle();
		System.gc();
		return photoString;
	}
	
	// 上传图片
	private void uploadImage(String base) {
		// The slot is captured when the request is sent, because ivFlag changes on the next slot
		// tap.
		uploadFlag = ivFlag;
		reqParam.clear();
		reqParam.put("url", GloableParams.IMAGE_URL);
		reqParam.put("imgstr", base);
		reqParam.put("zoom", "normal");
		DataManager.getInstance().getServiceData(
				VerificationEditActivity.this, engine, handler, reqParam,
				UPLOAD_IMAGE_SUCCESS, UPLOAD_IMAGE_FAIL,
				"正在上传图片...", "false");
	}
}
