/*
 * Shows the signed-in user's profile, which it takes from the application object, lets the user
 * edit and validate it, and changes the avatar image. A save runs from saveInfo through
 * checkUserInfo to DataManager, whose result comes back to the handler as a message code; on
 * success the handler copies the saved values into the shared User and closes the screen. An
 * avatar change goes from doPickPhotoAction to the camera or gallery, then through
 * CropImageActivity, and the cropped file is shrunk, Base64-encoded and uploaded. On upload
 * success the handler sends a second request that links the returned icon to the user. reqParam is
 * shared by every request and is cleared before each one.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.engine.LoginEngine;
import com.zenvania.citysoft.engine.impl.LoginEngineImpl;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.Base64;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.image.ImageGetFromHttp;
import com.zenvania.citysoft.util.image.ImageMemoryCache;
import com.zenvania.citysoft.util.net.GloableParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 个人信息窗口
 * */
public class MyInfoActivity extends HideSoftKeyBaseActivity {
	
	/**返回按钮*/
	private Button btn_back;
	/**标题*/
	private TextView tv_title;
	/**选择性别的文本框*/
	private TextView tv_sex;
	
	/**
	 * Directory that camera photos are written to. init sets it only when the library's default
	 * image path is non-empty. If it stays null, new File(null, name) resolves the name as a
	 * relative path.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Static, so the target file outlives this instance while the camera activity runs. If the
	 * process is killed meanwhile, the saved instance state brings it back.
	 */
	private static File mCurrentPhotoFile;

	/**
	 * Saves the camera target path under "currentPhotoFile" so that the CAMERA_WITH_DATA branch of
	 * onActivityResult can still find the image after the process is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhotoFile", mCurrentPhotoFile.getPath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String photoPath = savedInstanceState.getString("currentPhotoFile");
		// Restores the path only when the static field is empty, so a path the class still holds
		// takes priority over the saved one.
		if (mCurrentPhotoFile == null && photoPath != null) {
			mCurrentPhotoFile = new File(photoPath);
		}
	}
	
	// 请求参数
	private Map<String, Object> reqParam = new HashMap<String, Object>();
	/**登录引擎*/
	private LoginEngine engine;
	/**user对象*/
	private User user;
	/**登录名*/
	private TextView tv_login_name;
	/**真实姓名*/
	private EditText et_reality_name;
	
	
	/**所在地*/
	private EditText et_address;
	/**手机*/
	private EditText et_phone;
	/**邮箱*/
	private EditText et_email_address;
	/**固定电话*/
	private EditText et_fix_phone;
	/**QQ*/
	private EditText et_qq;
	/**微信*/
	private EditText et_wechat;
	/**真实姓名*/
	private String realityName;
	/**所在地*/
	private String address;
	/**手机*/
	private String tel;
	/**邮箱*/
	private String email;
	/**固定电话*/
	private String fix;
	/**QQ*/
	private String qq;
	/**微信*/
	private String wechat;
	/**选择性别的线性布局*/
	private LinearLayout ll_select_sex;
	/**
	 * Dialog choices. Index 0 becomes sex code "01" in saveInfo and any other choice becomes "00".
	 */
	private String[] mItems;
	
	
	/**
	 * saveInfo first fills this with the displayed text and then replaces it with the server code,
	 * which the handler writes into the user.
	 */
	private String sex;
	/**保存信息成功*/
	private static final int SAVA_INFO_SUCCESS = 5;
	/**保存信息失败*/
	private static final int SAVA_INFO_FAIL = 6;
	
	/**图片文件名称*/
	private String mFileName;
	/**图片的bitmap格式*/
	private Bitmap userPhoto;
	/**头像*/
	private ImageView iv_head;
	
	/**从相册中选择*/
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**裁剪*/
	private static final int CAMERA_CROP_DATA = 3022;
	/**拍照*/
	private static final int CAMERA_WITH_DATA = 3023;
	
	/**
	 * The result codes are passed to DataManager and come back as msg.what in the handler.
	 */
	private static final int UPLOAD_IMAGE_SUCCESS = 30;
	private static final int UPLOAD_IMAGE_FAIL = 35;
	
	protected static final int UPLOAD_USER_PHOTO_SUCCESS = 10;
	protected static final int UPLOAD_USER_PHOTO_FAIL = 11;
	
	/**
	 * Created as a field, so it is bound to the main thread's looper; the UI updates below
	 * therefore run on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every case casts msg.obj to a String. For message 0, which is sent with
			// sendEmptyMessage, the value is null.
			String rtn_json = (String)msg.obj;
			System.out.println("rtn_json : " + rtn_json);
			switch (msg.what) {
			// Uses the values saveInfo captured instead of re-reading the inputs, so the stored
			// user matches what was sent. tel goes to setTel and the fixed line goes to setPhone,
			// the same as the request keys "tel" and "phone".
			case SAVA_INFO_SUCCESS:
				user.setName(realityName);
				user.setSex(sex);
				user.setMail(email);
				user.setAddress(address);
				user.setTel(tel);
				user.setPhone(fix);
				user.setQq(qq);
				user.setWechat(wechat);
				((MyLocation)getApplication()).setUser(user);
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(MyInfoActivity.this, "信息保存成功");
				finish();
				break;
			case SAVA_INFO_FAIL:
				PromptManager.showToastAtPostion(MyInfoActivity.this, "信息保存失败");
				break;
			// The avatar loading thread sends 0 once userPhoto has been set.
			case 0:
				iv_head.setImageBitmap(userPhoto);
				break;
			case UPLOAD_IMAGE_SUCCESS:
				PromptManager.closeLoadDataDialog();
				try {
					// This local String hides the Bitmap field with the same name inside this
					// case. It holds the icon value parsed from the upload response.
					final String userPhoto = engine.getUserPhoto(rtn_json);
					
					user.setIcon(userPhoto);
					// Clearing the map drops the large "imgstr" entry from the upload before the
					// icon update request reuses reqParam.
					reqParam.clear();
					reqParam.put("url", GloableParams.UPLOAD_USER_PHOTO);
					reqParam.put("icon", userPhoto);
					
					engine.setAccessTicket(GloableParams.ACCESSTICKET);
					// This request passes null where the others pass prompt text, and its result
					// codes 10 and 11 have no case in this switch.
					DataManager.getInstance().getServiceData(
							MyInfoActivity.this, engine, handler,
							reqParam,UPLOAD_USER_PHOTO_SUCCESS, UPLOAD_USER_PHOTO_FAIL, null, "false");
				} catch (JSONException e) {
					// If the response cannot be parsed, the icon update request is never sent and
					// the user sees no message.
					e.printStackTrace();
				}
				
				break;
			case UPLOAD_IMAGE_FAIL:
				PromptManager.closeLoadDataDialog();
				PromptManager.showToastAtPostion(MyInfoActivity.this, "上传头像失败");
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_info);
	}

	@Override
	protected void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
		et_reality_name = (EditText) findViewById(R.id.et_reality_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_email_address = (EditText) findViewById(R.id.et_email_address);
		et_fix_phone = (EditText) findViewById(R.id.et_fix_phone);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_wechat = (EditText) findViewById(R.id.et_wechat);
		ll_select_sex = (LinearLayout) findViewById(R.id.ll_select_sex);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		
		
		// This same User instance is updated and stored back in the application by the
		// save-success case.
		user = ((MyLocation)getApplication()).getUser_2();
		//********头像*********************************************
		final String mDirPath = AbFileUtil.getDefaultImageDownPathDir();
		if (!AbStrUtil.isEmpty(mDirPath)) {
			PHOTO_DIR = new File(mDirPath); 
		}  
		// One engine serves every request. The access ticket is set on it right before the profile
		// and icon update calls.
		engine = new LoginEngineImpl();
		
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		ll_select_sex.setOnClickListener(this);
		
		
	}
	
	/**
	 * -1 makes the sex dialog open with nothing selected. fillData overwrites it when user data is
	 * present.
	 */
	private int choiceindex = -1;//最初是未选中

	@Override
	protected void fillData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.my_info);
		mItems = new String[] { "男", "女" };
		if (user != null && GloableParams.ACCESSTICKET != null) {
			tv_login_name.setText(user.getLoginName());
			et_reality_name.setText(user.getName());
			// Any sex code other than "01", including null, selects index 1.
			choiceindex = "01".equals(user.getSex()) ? 0 : 1;
			tv_sex.setText("01".equals(user.getSex())? mItems[0] : mItems[1]);
			et_address.setText(user.getAddress());
			et_phone.setText(user.getTel());
			et_email_address.setText(user.getMail());
			et_fix_phone.setText(user.getPhone());
			et_qq.setText(user.getQq());
			et_wechat.setText(user.getWechat());
		}
		// Builds the icon URL with a "/normal" suffix. String.valueOf turns a null icon into the
		// text "null", which gives "null/normal".
		getUserPhoto(new StringBuilder(String.valueOf(user.getIcon())).append("/normal").toString());
				
	}
	
	/**
	 * 获取头像
	 * @param url
	 */
	private void getUserPhoto(final String url) {
		// Cache lookup and download run off the main thread, because Android rejects network
		// access on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageMemoryCache memoryCache = new ImageMemoryCache(MyInfoActivity.this);
				// Checks the memory cache first, then downloads, and caches the bitmap only when
				// the download succeeds.
				userPhoto = memoryCache.getBitmapFromCache(url);
				if (userPhoto == null) {
					userPhoto = ImageGetFromHttp.downloadBitmap(url);
					if (null != userPhoto) {
						
						memoryCache.addBitmapToCache(url, userPhoto);
					}
				}
				
				// On success the handler's case 0 shows the bitmap. On failure the default head
				// drawable is posted directly with runOnUiThread.
				if (userPhoto != null) {
					handler.sendEmptyMessage(0);
				} else {
					// 视图只能在主线程中更新
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_head.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zjg_head));
						}
					});
				}
				
			}
		}).start();
		
				
	}
	
	/**
	 * 保存按钮的点击事件
	 * @param view
	 */
	public void saveInfo(View view) {
		// Copies the inputs into fields so the handler can apply them to the user after the save
		// request returns.
		realityName = et_reality_name.getText().toString();
		sex = tv_sex.getText().toString();
		address = et_address.getText().toString();
		tel = et_phone.getText().toString();
		email = et_email_address.getText().toString();
		fix = et_fix_phone.getText().toString();
		qq = et_qq.getText().toString();
		wechat = et_wechat.getText().toString();
		
		// For example, the text "女" or any text other than "男" becomes "00".
		sex = sex.equals("男") ? "01" : "00";
		
		if (checkUserInfo()) {
			
			reqParam.clear();
			reqParam.put("url", GloableParams.SAVA_INFO);
			reqParam.put("name", realityName);
			reqParam.put("sex", sex);
			reqParam.put("address", address);
			reqParam.put("tel", tel);
			reqParam.put("phone", fix);
			reqParam.put("wechat", wechat);
			reqParam.put("qq", qq);
			reqParam.put("mail", email);
			
			engine.setAccessTicket(GloableParams.ACCESSTICKET);
			// Shows "保存中..." while the request runs; the success case closes this dialog before
			// finishing the activity.
			DataManager.getInstance().getServiceData(
					MyInfoActivity.this, engine, handler,
					reqParam,SAVA_INFO_SUCCESS, SAVA_INFO_FAIL, "保存中...", "false");
			
			
		}
		
		
	}

	/**
	 * 検査用戶信息
	 * @return
	 */
	private boolean checkUserInfo() {
		// Checks run in a fixed order, and only the first failure is reported as a toast. Name,
		// address, mobile and email are required. A blank fixed line or QQ skips its format check.
		boolean flag = false;
		if (realityName == null || "".equals(realityName.trim())) {
			PromptManager.showToastAtPostion(MyInfoActivity.this,"真实姓名不能为空");
		} else if (address == null || "".equals(address.trim())) {
			PromptManager.showToastAtPostion(MyInfoActivity.this, "所在地不能为空");
		} else if (tel == null || "".equals(tel.trim())) {
			PromptManager.showToastAtPostion(MyInfoActivity.this, "手机号码不能为空");
		} else if (!MyTools.isMobileNO(tel)) {
			PromptManager.showToastAtPostion(MyInfoActivity.this, "手机号码格式不正确");
		} else if (fix != null && !"".equals(fix.trim()) && !MyTools.fixPhone2(fix)) {//固定电话不是必填项
			// These two format toasts use the application context; the other checks use the
			// activity.
			PromptManager.showToastAtPostion(getApplicationContext(), "电话格式不正确");
		} else if (qq != null && !"".equals(qq.trim()) && !MyTools.isNum(qq)) {//qq也不是必填项
			PromptManager.showToastAtPostion(getApplicationContext(), "qq格式不正确");
		} else if (email == null || "".equals(email.trim())) {
			PromptManager.showToastAtPostion(MyInfoActivity.this, "邮箱地址不能为空");
		} else if (!MyTools.checkEmail(email)) {
			PromptManager.showToastAtPostion(MyInfoActivity.this, "邮箱地址格式不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen with a slide animation.
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		} else if (v.getId() == R.id.ll_select_sex) {
			// Ignores rapid repeat taps so a second sex dialog does not open on top of the first.
			if (MyTools.isFastDoubleClick()) {
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");
			// choiceindex preselects the current choice. A tap stores the new index, updates the
			// text and cancels the dialog, so a single tap makes the choice.
			builder.setSingleChoiceItems(mItems, choiceindex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					choiceindex = whichButton;
					tv_sex.setText(mItems[whichButton]);
					dialog.cancel();
				}
			});
			
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * 修改头像
	 * @param view
	 */
	public void modifyPohto(View view) {
		doPickPhotoAction();
	}
	
	private void doPickPhotoAction() {    
        // The dialog and list adapter use the light theme through this wrapper, independent of the
        // activity theme.
        Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String cancel = "返回";
        String[] choices = null;
        choices = new String[]{ "拍照", "相册"};
        final ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1,choices);
        final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("请选择打开图片方式");
        // -1 means no row is preselected. The dialog is dismissed before the chosen action starts
        // another activity.
        builder.setSingleChoiceItems(adapter, -1, 
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         switch (which) {
                         case 0:
                        	 // The camera path requires mounted external storage, since the photo
                        	 // is written into PHOTO_DIR.
                        	 String status = Environment.getExternalStorageState();
                        	 if (status.equals(Environment.MEDIA_MOUNTED)) {
                        		 doTakePhoto();
                        	 } else {
                        		 PromptManager.showToast(getApplicationContext(), "没有SD卡");
                        	 }
                        	
                             break;
                         case 1:
                        	 
                        	 doPickPhotoFromGallery();
                             break;
                         default:
                             break;
                         }
                     }
                 }
        );
        builder.setNegativeButton(cancel, null);
        builder.create().show();
    }
	/**
     * 从相册中取图片
     */
    protected void doPickPhotoFromGallery() {
        try {
        	// The result arrives in onActivityResult under PHOTO_PICKED_WITH_DATA.
        	Intent intent  = MyTools.getPhotoPickIntent();
        	startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
        try {
        	// Launch camera to take photo
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT makes the camera write the full image into this file, so
            // onActivityResult reads the path from mCurrentPhotoFile and not from the result
            // intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "相册图片打开异常", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
    	// Cancelled or failed results are ignored for every request code.
    	if (resultCode == RESULT_OK) {
    		Uri uri;
    		String currentFilePath = null;
    		Intent intent = null;
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// Turns the gallery content URI into a file path. An empty path stops the flow
				// without a message.
				uri = mIntent.getData();
				currentFilePath = getPath(uri);
				
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				} 
				break;
				
			// The crop screen returns its output file under "PATH". The image is shrunk to about
			// 100x100, shown at once, Base64-encoded and uploaded.
			case CAMERA_CROP_DATA:
				currentFilePath = mIntent.getStringExtra("PATH");
				Bitmap bmap = resizeImage(currentFilePath, 100, 100);
				iv_head.setImageBitmap(bmap);
				String base = chanageString(bmap);
				uploadImage(base);
				break;
			// Camera photos go to the crop screen under the same request code, so both sources
			// finish in the CAMERA_CROP_DATA branch.
			case CAMERA_WITH_DATA:
				currentFilePath = mCurrentPhotoFile.getPath();
				intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;
			}
		}
    }
    
    /**
     * 按尺寸比例缩放图片，压缩解决OOM
     * @param currentFilePath
     * @param width
     * @param heigth
     * @return
     */
    private static Bitmap resizeImage(String currentFilePath, int width,int heigth) {
	    // The first decode only reads the image size into outWidth and outHeight; the second
	    // decode, after inJustDecodeBounds is cleared, loads the scaled pixels.
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPurgeable = true;
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(currentFilePath, options);  //此时返回的bitmap为null
	    int outWidth = options.outWidth;
	    int outHeight = options.outHeight;
	    // RGB_565 uses two bytes per pixel instead of four.
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inSampleSize = 1;
	    
	    if (outWidth != 0 && outHeight != 0 && width != 0 && heigth != 0) {
	        // Averages the two shrink ratios. For example, 1000x800 to 100x100 gives (10+8)/2 = 9.
	        // The decoder rounds this down to a power of two, 8, which gives about 125x100. An
	        // image smaller than the target gives 0, which the decoder treats as 1.
	        int sampleSize=(outWidth / width + outHeight / heigth) / 2;
	        options.inSampleSize = sampleSize;
	    }
	    
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(currentFilePath, options);
	}

    /**
     * 将bitmap转为base64字符串
     * @param b
     * @return
     */
    private String chanageString(Bitmap b) {
	    ByteArrayOutputStream photo_data = new ByteArrayOutputStream();
		// JPEG at quality 80 keeps the upload small before it is Base64-encoded for the "imgstr"
		// parameter.
		b.compress(Bitmap.CompressFormat.JPEG, 80, photo_data);
		
		String photoString = Base64.encodeBytes(photo_data.toByteArray());
		return photoString;
	}
    
    /**
     * 将content协议的uri转为文件路径
     * @param uri
     * @return
     */
    private String getPath(Uri uri) {
		String path = null;
		// Only URIs with an authority are queried. Others return null, and the caller then does
		// nothing.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor's lifecycle to the activity. The path comes from the
			// DATA column of the first row, or null when there is no row.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}
    
    /**
     * 上傳圖片至服務器
     * @param stringImage
     */
    private void uploadImage(String stringImage) {
    	// The "zoom" value "normal" is sent with the image. The handler's UPLOAD_IMAGE_SUCCESS
    	// case then continues the flow.
    	reqParam.clear();
		reqParam.put("url", GloableParams.IMAGE_URL);
		reqParam.put("imgstr", stringImage);
		reqParam.put("zoom", "normal");
		
		DataManager.getInstance().getServiceData(
				MyInfoActivity.this, engine, handler,
				reqParam,UPLOAD_IMAGE_SUCCESS, UPLOAD_IMAGE_FAIL, "保存头像中...", "false");
	}
    
    @Override
    protected void onDestroy() {
    	// Frees the downloaded avatar's pixel memory when the screen is destroyed.
    	if (userPhoto != null) {
    		userPhoto.recycle();
    		userPhoto = null;
    	}
    	System.gc();
    	super.onDestroy();
    }

}
