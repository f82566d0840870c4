/*
 * Runs a screen where the user writes a comment of up to 300 characters, attaches up to three
 * photos and submits both to the server. Tapping an empty image slot records that slot and offers
 * camera or gallery; the picked file comes back through onActivityResult. There it is downsampled,
 * rotated by its EXIF orientation, shown as a 60x60 thumbnail, JPEG-compressed to about 40 KB,
 * Base64-encoded and uploaded through DataManager. The handler files each returned server path
 * under its slot, and submit sends those paths with the text and case id. Tapping a filled slot
 * opens DelImageActivity, whose result empties the slot again.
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
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.engine.impl.MicrocosmicEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.Base64;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

public class PublishCommentActivity extends HideSoftKeyBaseActivity {
	/**
	 * Serves as the request code for DelImageActivity, as the result code expected back from it,
	 * and as the result handed to the caller after a successful submit.
	 */
	private static final int RESULT = 1000;
	private static final int SUBMIT_COMMENT_FAIL = 0x0006;
	private static final int SUBMIT_COMMENT_SUCCESS = 0x0005;
    private Button btn_right;
	private EditText et_comment;
	private TextView et_count;
	private Button btn_back;
	private TextView tv_title;
	
	private MicrocosmicEngine engine;
	
	/**
	 * DataManager receives these codes and posts them to the handler on success or failure of an
	 * upload.
	 */
	private static final int UPLOAD_IMAGE_SUCCESS = 0x001E;
	private static final int UPLOAD_IMAGE_FAIL = 0x0023;
	private ImageView iv_content1;
	private ImageView iv_content2;
	private ImageView iv_content3;
	/**
	 * Slot key "1", "2" or "3" of the last tapped image view; uploadImage copies it into
	 * uploadFlag so the upload response is filed under the right slot.
	 */
	private String ivFlag;
	private String uploadFlag;
	// 将存放照片的容器和路径的容器定为全局变量
	private Map<Integer, String> imagesSavePath = new HashMap<Integer, String>();
	/**
	 * Maps slot key to the server path returned by an upload; deleting a slot removes its entry,
	 * and the values become picList on submit.
	 */
	private Map<String, String> uploadMap = new HashMap<String, String>();
	private String path;
	// 请求参数
	private Map<String, Object> reqParam = new HashMap<String, Object>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
	        // DataManager messages carry the raw JSON response text in obj.
	        String rtn_json = (String) msg.obj;
			switch (msg.what) {
			case SUBMIT_COMMENT_SUCCESS: {
				   setResult(RESULT);
				   finish();
				   overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
				break;
			}
			case SUBMIT_COMMENT_FAIL: {
				PromptManager.showToastAtPostion(PublishCommentActivity.this, "评论失败");
			}break;
			// The returned server path is stored under the key ("1", "2" or "3") of the slot whose
			// image was sent for upload.
			case UPLOAD_IMAGE_SUCCESS: {
				PromptManager.closeLoadDataDialog();
				String userPhoto;
				try {
					// If the response cannot be parsed, the slot keeps its thumbnail but gets no
					// server path, so that image is left out of picList.
					userPhoto = engine.getUserPhoto(rtn_json);
					uploadMap.put(uploadFlag, userPhoto);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} break;
			case UPLOAD_IMAGE_FAIL: {
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(PublishCommentActivity.this, "上传图片失败");
			} break;
			}
		}
	};
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_publish_comment);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_count = (TextView) findViewById(R.id.et_count);
		iv_content1 = (ImageView) findViewById(R.id.iv_content1);
		iv_content2 = (ImageView) findViewById(R.id.iv_content2);
		iv_content3 = (ImageView) findViewById(R.id.iv_content3);

		initUploadImage();// 初始化上传图片
		
		String photo_dir = AbFileUtil.getDefaultImageDownPathDir();//应用图片的默认路径
		if (!AbStrUtil.isEmpty(photo_dir)) {
			PHOTO_DIR = new File(photo_dir);
		}
		
		// Keeps a live count of the characters left out of 300 and trims input that goes past the
		// limit.
		et_comment.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 298 characters give number 2 and the label reads 2 characters left;
				// at exactly 300 a warning toast also appears.
				int number = 300 - s.length();
				if (number == 0) {
					PromptManager.showToastAtPostion(getApplicationContext(),
							"字符数量太多");
				}
				et_count.setText("您还可以输入" + number + "个字符");
				selectionStart = et_comment.getSelectionStart();
				selectionEnd = et_comment.getSelectionEnd();
				// Past 300 characters, the text up to the caret loses one character, and the caret
				// position is put back after the text is set again.
				if (temp.length() > 300) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_comment.setText(s);
					et_comment.setSelection(tempSelection);
				}
			}
		});
		
		engine = new MicrocosmicEngineImpl();
	}

	@Override
	protected void setListener() {
        btn_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.microcosmic_commont);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.microcosmic_submit);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}else if(v.getId()==R.id.btn_right
				) {
			String content = et_comment.getText().toString();
			// Text made only of whitespace counts as empty and is rejected before any request is
			// sent.
			if (content == null || "".equals(content.trim())) {
				PromptManager.showToastAtPostion(PublishCommentActivity.this,
						"评论内容不能为空");
			} else {
				reqParam.clear();
				reqParam.put("url", GloableParams.SUBMIT_COMMENT);
				// The launching intent must carry a "caseID" string extra, since toString() is
				// called on it directly.
				reqParam.put("caseID",""+getIntent().getStringExtra("caseID").toString());
				reqParam.put("evalContent",""+content);
				// Only images whose upload succeeded are listed, in HashMap key order rather than
				// slot order.
				reqParam.put("picList", getImagePath());// 已上传图片的网络路径
				DataManager.getInstance().getServiceData(PublishCommentActivity.this, engine, handler, reqParam,
						SUBMIT_COMMENT_SUCCESS, SUBMIT_COMMENT_FAIL, "正在提交...", null);
			}
		}
	}
	
	// 取出已上传图片返回的路径
	private ArrayList<String> getImagePath() {
		// Returns an empty list when nothing has been uploaded, so picList is never null.
		ArrayList<String> filepaths = new ArrayList<String>();
		if (uploadMap.size() != 0) {
			for (String key : uploadMap.keySet()) {
				filepaths.add(uploadMap.get(key));
			}
			return filepaths;
		} else {
			return filepaths;
		}
	}

	private void initUploadImage() {
		
		// The tag encodes slot state: 1 to 3 means empty and opens the picker, while setImage
		// switches it to 101 to 103, which opens the delete screen.
		iv_content1.setTag(1);// 简单标记
		iv_content1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "1";
				int tag = (Integer) v.getTag();
				if (tag == 101) {
					Intent intent = new Intent(PublishCommentActivity.this,
							DelImageActivity.class);
					intent.putExtra("flag", "101");
					intent.putExtra("localImagePath", imagesSavePath.get(tag));
					startActivityForResult(intent, RESULT);
					overridePendingTransition(R.anim.zjg_slider_in,
							R.anim.zjg_slider_out);
				} else {
					// Pushes this view id to the front of the shared list; setImage reads
					// getFirst, so the picture always goes to the most recently tapped slot.
					list.addFirst(v.getId());
					doPickPhotoAction();
				}
			}
		});
		iv_content2.setTag(2);// 简单标记
		iv_content2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "2";
				int tag = (Integer) v.getTag();
				if (tag == 102) {
					Intent intent = new Intent(PublishCommentActivity.this,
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
		iv_content3.setTag(3);// 简单标记
		iv_content3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ivFlag = "3";
				int tag = (Integer) v.getTag();
				if (tag == 103) {
					Intent intent = new Intent(PublishCommentActivity.this,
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
	}

	/**
	 * Static and also written to the saved instance state, so the camera output path survives if
	 * the activity is recreated while the camera app is open.
	 */
	private static File mCurrentPhotoFile;// 照相机拍照得到的图片
	// 拍照图片的存放目录
	private File PHOTO_DIR = null;
	private String mFileName; // 文件名称

	private static final int PHOTO_PICKED_WITH_DATA1 = 3031;
	private static final int CAMERA_WITH_DATA1 = 3033;
	private static LinkedList<Integer> list = new LinkedList<Integer>();

	/**
	 * Saves the pending camera file and the target slot so a recreated activity can still place
	 * the returned photo.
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
		// Restores values only when the static fields were lost, for example after the process was
		// restarted.
		if (mCurrentPhotoFile == null && photoPath != null) {
			mCurrentPhotoFile = new File(photoPath);
		}
		if (list.isEmpty() && savedInstanceState.containsKey("imageSlot")) {
			list.addFirst(savedInstanceState.getInt("imageSlot"));
		}
	}
	
	private void doPickPhotoAction() {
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
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: {
							String status = Environment
									.getExternalStorageState();
							// The camera option needs mounted external storage because the photo
							// is written into PHOTO_DIR; the gallery option has no such check.
							if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
								doTakePhoto();
							} else {
								PromptManager.showToast(
										getApplicationContext(), "没有SD卡");
							}

							break;
						}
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
			// The file is named by the current time in milliseconds, so each capture gets a new
			// file.
			mFileName = System.currentTimeMillis() + ".jpg";
			// 创建File对象用于存储拍照的图片
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);// 调用照相机
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			// The camera writes the full image to mCurrentPhotoFile, which is why the result
			// handler reads that file instead of the returned intent.
			startActivityForResult(intent, CAMERA_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从相册得到图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = MyTools.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 接收删除图片、拍照和选图的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		String currentFilePath;
		// 删除自定义的图片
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
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA1: {
				currentFilePath = mCurrentPhotoFile.getPath();
				showAndUploadImage(currentFilePath);
			}
				break;
			case PHOTO_PICKED_WITH_DATA1: {// 选图
				final Uri uri = mIntent.getData();
				// If the gallery URI cannot be resolved to a file path, the pick is silently
				// ignored.
				currentFilePath = getPath(uri);
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					showAndUploadImage(currentFilePath);
				}
			}
				break;
			}
		}
	}

	/**
	 ** 根据uri获取图片在本地的存储路径
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Reads the MediaStore DATA column, which holds the file path; it returns null when there
		// is no cursor or the cursor has no rows.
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
	 * 上传图片
	 * */
	private void showAndUploadImage(String currentFilePath) {
		path = currentFilePath;
		// Downsamples toward 480x800 before rotation; the result may be null if the file cannot be
		// decoded, which later steps tolerate.
		Bitmap bitmap = resizeImage(path, 480, 800);
		// 转动
		int degree = readPictureDegree(currentFilePath);
		bitmap = rotateBitmap(bitmap, degree);
		setImage(bitmap);
	}

	/**
	 * 根据指定的宽度和高度对图片进行压缩
	 * 
	 * @param path
	 * @param scaleWidth
	 * @param scaleHeight
	 * @return
	 */
	private Bitmap resizeImage(String path, int scaleWidth, int scaleHeight) {
		Options options = new Options();
		options.inPurgeable = true; // 同时设置才会有效
		// The first decode reads only the dimensions, so no pixel memory is allocated before the
		// sample size is known.
		options.inJustDecodeBounds = true; // 当为true的时候不会真正加载图片，而是得到图片的宽高信息。
		// 此时的bitmap是null，这段代码之后，options.outWidth 和 options.outHeight就是我们想要的宽和高了
		BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// 计算缩放比例
		float scaleW = (float) options.outWidth / scaleWidth;
		float scaleH = (float) options.outHeight / scaleHeight;
		// Takes the larger ratio so both sides fit: a 1920x2560 photo gives 4.0 and 3.2, so the
		// scale is 4 and the decode is about 480x640. The decoder may round the sample size to a
		// power of two.
		int scale = (int) Math.ceil(scaleW >= scaleH ? scaleW : scaleH);

		// Images smaller than the target round up to 1, and a scale of zero or below, as when the
		// bounds could not be read, also falls back to 1.
		options.inSampleSize = scale > 0 ? scale : 1; // 设置缩放比例,整数
		options.inJustDecodeBounds = false; // 已经得到图片的高度信息
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}

	// 读取图片属性：旋转的角度
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations, a missing tag and read errors all leave the
			// degree at 0.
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

	// 根据角度旋转图片
	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (bitmap == null)
			return null;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		try {
			// Filtering smooths the rotated pixels; if memory runs out, the unrotated bitmap is
			// returned instead.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return bitmap;
	}

	private void setImage(Bitmap image) {
		if (image == null)
			return;
		// The 60x60 copy is only for the thumbnail, while the larger downsampled image is the one
		// uploaded.
		Bitmap sImage = Bitmap.createScaledBitmap(image, 60, 60, true);
		String baseString;

		switch (list.getFirst()) {
		case R.id.iv_content1:
			iv_content1.setImageBitmap(sImage);// 填充图片
			if (sImage != null) {
				iv_content1.setTag(101);
				imagesSavePath.put(101, path);// 集合添加本地图片的路径
			}
			// chanageString recycles the image, so encoding has to come after everything else that
			// reads it.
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
		}
	}

	private String chanageString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int options = 100; // 显示压缩质量 100表示不压缩
		// The loop compresses at quality 100 twice, then at 90, 80 and lower, until the data fits;
		// integer division lets up to 41,983 bytes pass as 40 KB.
		while (baos.toByteArray().length / 1024 > 40) {
			baos.reset();// 重置baos，清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		String photoString = Base64.encodeBytes(baos.toByteArray());
		// Recycles the caller's bitmap, so the caller must not use it after this returns.
		bitmap.recycle();
		System.gc();
		return photoString;
	}

	private void uploadImage(String base) {
		// Captures the slot at upload time; the response handler uses uploadFlag rather than the
		// current ivFlag.
		uploadFlag = ivFlag;
		reqParam.clear();
		reqParam.put("url", GloableParams.IMAGE_URL);
		reqParam.put("imgstr", base);
		reqParam.put("zoom", "normal");
		DataManager.getInstance().getServiceData(PublishCommentActivity.this,
				engine, handler, reqParam, UPLOAD_IMAGE_SUCCESS,
				UPLOAD_IMAGE_FAIL, "正在上传图片...", "false");
	}
}
