/*
 * Collects a user's real name, ID-card number and up to three ID photos, then submits them for
 * real-name verification. Photos come from the camera or the gallery through a bottom popup. The
 * tapped slot view is remembered in currentSlotView so that onActivityResult can place the
 * returned bitmap there. Commit validates the input, shows a progress dialog and refreshes the
 * access ticket; proxy callbacks post numbered messages to resultHandler, which submits the
 * request on the main thread, shows toasts and leaves the page. The commit button is re-evaluated
 * whenever the agreement, the front or back photo, or either text field changes.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.MultilTouchImageFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyRealNameRequest;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PointProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.util.IdCardValidator;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;
import com.zenvania.citysoft.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RealNameFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 实名认证成功回调接口
	 */
	public interface RealNameVerifiedListener {
		public void onVerified();
	}

	/** The capture file. */
	File captureFile;
	/** The capture uri. */
	Uri captureUri;
	/** 上传头像弹出框 */
	UpdateUserAvatar avatarPopup;
	View rootView;
	ImageView sideOneView, sideTwoView, sideThreeView;
	ImageView closeOneView, closeTwoView, closeThreeView;
	Button commitButton;// 提交按钮
	ClearEditText nameEditText, idCardEditText;// 姓名 & 身份证号码
	RealNameVerifiedListener verifiedListener;
	MyHomePageFragment homePageFragment;
	/**
	 * Starts true to match the selected agreement image that findView sets.
	 */
	boolean agreementChecked = true;
	Bitmap frontBitmap, backBitmap, handheldBitmap;// 上传的证件
	/**
	 * Pixel size of the real_name1 placeholder, read in onCreateView; used as the reference size
	 * for slot layout and for image loading.
	 */
	int imageWidth, imageHeight;
	/**
	 * One LayoutParams instance shared by all three slot views.
	 */
	RelativeLayout.LayoutParams imageLayoutParams;
	/**
	 * Slot that the next picked image fills; it must be set before the picker opens, because
	 * applyImage dereferences it.
	 */
	ImageView currentSlotView;
	/**
	 * Set by applyImage so that the onResume after the returning camera or gallery activity skips
	 * redrawing the slots.
	 */
	boolean skipNextResume;//跳过显示图片的过程
	TextView agreementTextView;
	TextView tipTextView;
	Dialog progressDialog;

	/** 同意协议 */
	ImageView agreementCheckView;
	TextView agreementLinkView;
	
	public RealNameFragment() {
		super();
	}

	@Deprecated
	public RealNameFragment(MyHomePageFragment homePageFragment) {
		this.homePageFragment = homePageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"realname_fragment"), container, false);
		// inJustDecodeBounds fills only outWidth and outHeight, with no pixel allocation.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				ResUtil.getResofR(mContext).getDrawable("real_name1"), options);
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;
		// Each slot gets a third of 80% of the screen width, and its height keeps the
		// placeholder's aspect ratio. Example: on a 1080 px screen the width is 0.8*1080/3 = 288;
		// with a 200x150 placeholder the ratio is 1.44, giving 288x216.
		int wid = (int) (0.8 * getActivity().getWindowManager()
				.getDefaultDisplay().getWidth() / 3);
		float ratio = wid / (float) imageWidth;
		imageLayoutParams = new RelativeLayout.LayoutParams(wid, (int) (imageHeight * ratio));
		imageLayoutParams.rightMargin = UIUtil.dip2px(mContext, 3);
		imageLayoutParams.topMargin = UIUtil.dip2px(mContext, 3);
		return rootView;
	}

	@Override
	protected void findView() {
		sideOneView = (ImageView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("iv_side_one"));
		sideTwoView = (ImageView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("iv_side_two"));
		sideThreeView = (ImageView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("iv_side_three"));
		closeOneView = (ImageView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("iv_close1"));
		closeTwoView = (ImageView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("iv_close2"));
		closeThreeView = (ImageView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("iv_close3"));
		commitButton = (Button) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("btn_commit"));
		nameEditText = (ClearEditText) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("et_username"));
		idCardEditText = (ClearEditText) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("et_password"));
		tipTextView = (TextView) rootView.findViewById(ResUtil.getResofR(
				mContext).getId("tv_text3"));
		agreementCheckView = (ImageView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("ivAgreement"));
		//是否同意协议
		agreementCheckView.setImageResource(ResUtil.getResofR(
				mContext).getDrawable("agreement_select"));
		agreementLinkView = (TextView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("tvLink"));
		agreementLinkView.setText(CityConfig.getProtocoalHeadName()+"实名认证服务协议");
		agreementTextView = (TextView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId("tvAgreement"));
		agreementTextView.setClickable(false);
		
		initTitleView();
	}

	private void initTitleView() {
		titleView = new TitleView(getView());
		titleView.setVisibility(View.VISIBLE);
		titleView.setTitleText("实名认证");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setBackgroundResource(R.drawable.close_white_icon);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first close tap only dismisses an open picker popup; otherwise the keyboard
				// is hidden and the page is popped.
				if(avatarPopup != null && avatarPopup.isShowing()){
					avatarPopup.dismiss();
				}else{
					UIUtil.hideSoftInput(mContext, idCardEditText);
					UIUtil.hideSoftInput(mContext, nameEditText);
					exitPage(false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is computed before the early return so the button is correct even when redrawing is
		// skipped. The handheld photo is optional and not part of the condition.
		setCommitEnabled(agreementChecked && frontBitmap != null && backBitmap != null
                && nameEditText.getText().length() > 0 && idCardEditText.getText().length() > 0);
		if (skipNextResume) {
			skipNextResume = false;
			return;
		}
		// Restores each slot from its bitmap, or from its placeholder if empty. markSlotFilled
		// shows the close icon, which onClick reads as "slot has a photo".
		if (frontBitmap != null) {
			sideOneView.setImageBitmap(frontBitmap);
			markSlotFilled(1);
		} else {
			sideOneView.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"real_name1"));
		}
		sideOneView.setLayoutParams(imageLayoutParams);
		if (backBitmap != null) {
			sideTwoView.setImageBitmap(backBitmap);
			markSlotFilled(2);
		} else {
			sideTwoView.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"real_name2"));
		}
		sideTwoView.setLayoutParams(imageLayoutParams);
		if (handheldBitmap != null) {
			sideThreeView.setImageBitmap(handheldBitmap);
			markSlotFilled(3);
		} else {
			sideThreeView.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"real_name3"));
		}

		sideThreeView.setLayoutParams(imageLayoutParams);

		if (agreementChecked) {
			agreementCheckView.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_select"));
			
		} else {
			agreementCheckView.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_unselect"));
		}
		agreementTextView.setClickable(false);
		
		// 移除说明文字的点击监听
		rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_text1"))
				.setOnClickListener(null);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_text2"))
				.setOnClickListener(null);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_text3"))
				.setOnClickListener(null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setListener() {
		sideOneView.setOnClickListener(this);
		sideTwoView.setOnClickListener(this);
		sideThreeView.setOnClickListener(this);
		closeOneView.setOnClickListener(this);
		closeTwoView.setOnClickListener(this);
		closeThreeView.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		nameEditText.addTextChangedListener(nameWatcher);
		idCardEditText.addTextChangedListener(idCardWatcher);
		agreementCheckView.setOnClickListener(this);
		agreementLinkView.setOnClickListener(this);
		agreementTextView.setOnClickListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the picker popup is open; returning false leaves other back
		// handling to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIUtil.hideSoftInput(mContext, idCardEditText);
			UIUtil.hideSoftInput(mContext, nameEditText);
			if (avatarPopup != null && avatarPopup.isShowing()) {
				avatarPopup.dismiss();
				return true;
			}
		}
		return false;
	}

	private void toggleAgreement() {
		// The image and button are set for the new state first, then the flag is flipped.
		if (agreementChecked) {
			agreementCheckView.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_unselect"));
			setCommitEnabled(false);
		} else {
			setCommitEnabled(true);
			agreementCheckView.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_select"));
		}
		agreementChecked = !agreementChecked;
	}

	TextWatcher nameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear icon only for non-empty text, then re-applies the same commit
			// condition used in onResume and markSlotFilled.
			nameEditText.setClearIconVisible(s.length() > 0);
			boolean canLogin = agreementChecked && frontBitmap != null && backBitmap != null
                    && nameEditText.getText().length() > 0
                    && idCardEditText.getText().length() > 0;
			setCommitEnabled(canLogin);
		}
	};

	TextWatcher idCardWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			idCardEditText.setClearIconVisible(s.length() > 0);
			boolean canLogin = agreementChecked && frontBitmap != null && backBitmap != null
                    && nameEditText.getText().length() > 0
                    && idCardEditText.getText().length() > 0;
			setCommitEnabled(canLogin);
		}
	};

	private void setCommitEnabled(boolean enabled) {
		// The state is shown through the background drawable and clickability, not setEnabled.
		if (!enabled) {
			commitButton.setBackgroundResource(ResUtil.getResofR(mContext)
					.getDrawable("btn_login_disable"));
			commitButton.setClickable(false);
		} else {
			commitButton.setBackgroundResource(ResUtil.getResofR(mContext)
					.getDrawable("btn_login"));
			commitButton.setClickable(true);
		}
	}

	void showAvatarPicker() {
		// 弹出选择图片的窗口
		avatarPopup = new UpdateUserAvatar(mContext, this);
		avatarPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	void openImageViewer(int position) {
		// The array holds only the non-null bitmaps, in front, back, handheld order.
		Bitmap[] bitmaps = new Bitmap[(frontBitmap != null ? 1
                : 0) + (backBitmap != null ? 1 : 0) + (handheldBitmap != null ? 1 : 0)];
		if (bitmaps.length == 0) {
			Log.i("RealNameFragment", "Inner Error!");
			return;
		}
		int j = 0;
		if (frontBitmap != null) {
			bitmaps[j++] = frontBitmap;
		}
		if (backBitmap != null) {
			bitmaps[j++] = backBitmap;
		}
		if (handheldBitmap != null) {
			bitmaps[j++] = handheldBitmap;
		}
		// Converts the slot position to an index in the compacted array by counting filled slots
		// before it. Example: front empty, back and handheld filled, handheld tapped (position 2):
		// array [back, handheld], index 0 + 1 = 1.
		int index = (position > 0 && frontBitmap != null ? 1 : 0)
				+ (position > 1 && backBitmap != null ? 1 : 0);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Added to the back stack so that back returns from the viewer to this page.
		transaction.addToBackStack("MultiView");
		transaction.replace(
				ResUtil.getResofR(mContext).getId("fragment_container"),
                new MultilTouchImageFragment(bitmaps, index));
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// A slot whose close icon is visible already holds a photo, so a tap opens the viewer;
		// otherwise the slot is remembered and the picker opens.
		if (v == sideOneView) {
			if (closeOneView.getVisibility() == View.VISIBLE) {
				openImageViewer(0);
			} else {
				currentSlotView = sideOneView;
				showAvatarPicker();
			}
		} else if (v == sideTwoView) {
			if (closeTwoView.getVisibility() == View.VISIBLE) {
				openImageViewer(1);
			} else {
				currentSlotView = sideTwoView;
				showAvatarPicker();
			}
		} else if (v == sideThreeView) {
			if (closeThreeView.getVisibility() == View.VISIBLE) {
				openImageViewer(2);
			} else {
				currentSlotView = sideThreeView;
				showAvatarPicker();
			}
		} else if (v == closeOneView) {
			clearSlot(1);
		} else if (v == closeTwoView) {
			clearSlot(2);
		} else if (v == closeThreeView) {
			clearSlot(3);
		} else if (v == agreementCheckView) {
			toggleAgreement();
		} else if(v == agreementLinkView) {//带出实名认证服务协议
			openAgreement();
		} else if (v == commitButton) {
			String name = nameEditText.getText().toString();
			// Lowercased before IdCardValidator.validate, which signals success by returning
			// "YES".
			String idCode = idCardEditText.getText().toString().toLowerCase();
			// 验证姓名不为空
			if (TextUtils.isEmpty(name)) {
				DialogUtil.toast(mContext, "请输入您的真实姓名");
				return;
			}
			// 验证身份证号不为空
			if (TextUtils.isEmpty(idCode)) {
				DialogUtil.toast(mContext, "请输入您的身份证号码");
				return;
			}
			String vMess = IdCardValidator.validate(idCode);
			if(!vMess.equals("YES")){
				DialogUtil.toast(mContext, "身份证号格式不正确");
				return;
			}
			//验证用户是否上传证件的正面和反面图片
			if(frontBitmap == null || backBitmap == null){
				DialogUtil.toast(mContext, "请上传您的身份证正/反面照片");
				return;
			}
			// The dialog stays up until a resultHandler message or the login result dismisses it.
			progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
			refreshAccessTicket();
		} else if (avatarPopup != null && v == avatarPopup.capture_pic_bt) {
			try {
				// 拍照选择
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a timestamped file on external storage. captureFile is kept
				// so request 0 can load it when no thumbnail extra comes back.
				captureFile = new File(Environment
						.getExternalStorageDirectory(), "dfh_"
						+ System.currentTimeMillis() + ".jpg");
				captureUri = Uri.fromFile(captureFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				// Request code 0 means camera, 1 means gallery, and 3 means the login screen;
				// onActivityResult switches on these.
				startActivityForResult(intent, 0);
				if (avatarPopup != null && avatarPopup.isShowing()) {
					avatarPopup.dismiss();
				}
			} catch (Exception e) {
			}
		} else if (avatarPopup != null && v == avatarPopup.select_pic_bt) {
			try {
				// 从照片库中选择
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
				pickIntent.setType("image/*");
				startActivityForResult(pickIntent, 1);
				if (avatarPopup != null && avatarPopup.isShowing()) {
					avatarPopup.dismiss();
				}
			} catch (Exception e) {
			}
		} else if (avatarPopup != null && v == avatarPopup.close_update_avatar) {
			// 关闭弹出窗
			if (avatarPopup != null && avatarPopup.isShowing()) {
				avatarPopup.dismiss();
			}
		}
	}
	
	void exitPage(boolean commit) {
		// Both success and cancel paths leave through popBack.
		popBack();
	}

	void openAgreement() {
		pushFragment(new AgreementFragment(false));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The login screen launched by refreshAccessTicket returns with code 3; the progress
		// dialog is dismissed whatever the result.
		if(requestCode == 3 && progressDialog != null){
			progressDialog.dismiss();
		}
		// Cancelled or failed results change nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri originalUri;
		Bitmap resized = null;
		try {

			switch (requestCode) {
			case 0:
				// The bitmap in the "data" extra is used first; otherwise the file written by the
				// camera is decoded, with three times the placeholder width passed to loadMipmap.
				if (data != null && data.hasExtra("data")) {
					resized = (Bitmap) data.getParcelableExtra("data");
				}
				if (resized == null) {
					resized = ImageUtil.loadMipmap(
                            captureFile.getAbsolutePath(), imageWidth * 3);
				}
				applyImage(resized);
				break;
			case 1:
				Log.i("RealNameFragment", "REQUEST_CODE_CHOOSE_LIB");
				originalUri = data.getData(); // 获得图片的uri
				if (originalUri != null) {
					resized = ImageUtil.loadMipmap(mContext, originalUri,
                            imageWidth * 3);
					applyImage(resized);
				}
				break;
			case 2:
				// Takes a bitmap from the "data" extra of the result.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data"); // 返回来的bitmap
					applyImage(photo);
				}
				break;
			case 3:
				// A successful login from the expired-ticket path closes this page.
				exitPage(false);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	private void applyImage(Bitmap bitmap) {
		if (bitmap == null) {
			Log.e("RealNameFragment", "updateAvatar is null");
			return;
		}
		int w = imageWidth;
		int h = imageHeight;
		Log.i("RealNameFragment", "applyImage");
		currentSlotView.setImageBitmap(bitmap);
		// The shared layout params are applied only when the bitmap's size differs from the
		// placeholder's.
		if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
			currentSlotView.setLayoutParams(imageLayoutParams);
		}
		if (currentSlotView == sideOneView) {
			frontBitmap = bitmap;
			markSlotFilled(1);
		} else if (currentSlotView == sideTwoView) {
			backBitmap = bitmap;
			markSlotFilled(2);
		} else {
			handheldBitmap = bitmap;
			markSlotFilled(3);
		}
		skipNextResume = true;//针对上传头像跳过onResume过程
	}

	private void markSlotFilled(int slot) {
		// Slot 1 is the front, 2 is the back, and any other value is the handheld slot, the same
		// mapping applyImage uses.
		switch (slot) {
		case 1:
			closeOneView.setVisibility(View.VISIBLE);
			break;
		case 2:
			closeTwoView.setVisibility(View.VISIBLE);
			break;
		default:
			closeThreeView.setVisibility(View.VISIBLE);
			break;
		}
		//保持commitButton的状态
		boolean canLogin = agreementChecked && frontBitmap != null && backBitmap != null
                && nameEditText.getText().length() > 0 && idCardEditText.getText().length() > 0;
		setCommitEnabled(canLogin);
	}

	private void clearSlot(int slot) {
		switch (slot) {
		case 1:
			closeOneView.setVisibility(View.INVISIBLE);
			sideOneView.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"real_name1"));
			sideOneView.setLayoutParams(imageLayoutParams);
			// Recycles the bitmap before dropping it; the slot's bitmap is expected to be non-null
			// here.
			frontBitmap.recycle();
			frontBitmap = null;
			break;
		case 2:
			closeTwoView.setVisibility(View.INVISIBLE);
			sideTwoView.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"real_name2"));
			sideOneView.setLayoutParams(imageLayoutParams);
			backBitmap.recycle();
			backBitmap = null;
			break;
		default:
			closeThreeView.setVisibility(View.INVISIBLE);
			sideThreeView.setImageResource(ResUtil.getResofR(mContext).getDrawable(
					"real_name3"));
			sideOneView.setLayoutParams(imageLayoutParams);
			handheldBitmap.recycle();
			handheldBitmap = null;
			break;
		}
		// Disabled in every case; the button turns on again only through a later re-check.
		setCommitEnabled(false);
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the fragment.
	 * Proxy callbacks post here instead of touching views directly. Codes: 3 ticket ready, 4
	 * generic failure, 5 dismiss only, 6 submitted, 7 ID already verified, 8 error code in obj, 9
	 * points callback succeeded, 10 points callback failed.
	 */
	public Handler resultHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				//submit
				submitRealName();
				break;
			case 4:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
				break;
			case 5:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				break;
			case 6:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				//提交成功
				broadcastStatusSuccess();
				String LV = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
				String accessTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
				PointProxy.getInstance(mContext).productPoint("PT00000000001006", new PointProxy.PointsCallback(){

					@Override
					public void onSuccess(String points) {
						obtainMessage(9,points).sendToTarget();
					}

					@Override
					public void onFailed(String errCode, String errInfo) {
						sendEmptyMessage(10);
					}

					});
				
				if (null != homePageFragment) {
					homePageFragment.onRealNameVerified();
				}
				if (verifiedListener != null)
					verifiedListener.onVerified();
				break;
			case 7:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "此身份证号已被实名认证过，请选择其他身份证。");
				break;
			case 8:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				String errorMssage = "提交失败，请稍后重新提交";
				// Maps the server code in msg.obj to a toast; an unknown or missing code keeps the
				// generic text.
				if("001001".equals(msg.obj)){
					errorMssage = "提交失败";
				}else if("004001".equals(msg.obj)){
					errorMssage = "用户姓名为空";
				}else if("004002".equals(msg.obj)){
					errorMssage = "用户正面照片为空";
				}else if("004003".equals(msg.obj)){
					errorMssage = "用户反面照片为空";
				}else if("004004".equals(msg.obj)){
					errorMssage = "用户申请站点ID为空";
				}else if("999999".equals(msg.obj)){
					errorMssage = "请求过程中产生未知异常";
				}else if("001024".equals(msg.obj)){
					errorMssage = "用户身份证号为空";
				}
				DialogUtil.toast(mContext, errorMssage);
				break;
			case 9:
				// Leaves without a toast after a successful points request.
				exitPage(true);
				break;
			case 10:
				// Shown when the points request fails; the page is left anyway.
				DialogUtil.toast(mContext, "您的实名制认证信息已经提交审核，后台工作人员会在1-2个工作日内审核，请耐心等待。");
				exitPage(true);
				break;
			}
		};
	};
	
	/**
	 * 刷新访问票据，成功后提交实名认证信息
	 */
	private void refreshAccessTicket() {
		// With no stored ticket, the submission fails at once through code 4.
		String currentAccessTicket = SpUtils.getStringToSp(getActivity(),CachConstants.CURRENT_ACCESS_TICKET);
		if (!TextUtils.isEmpty(currentAccessTicket)) {
			AccessTicketProxy.getInstance(getActivity())
					.reGetaccessTicket(currentAccessTicket,
							new AccessTicketProxy.reGetaccessTicketCallback() {

								@Override
								public void onSuccess(String strTicket) {
									resultHandler.obtainMessage(3).sendToTarget();
								}

								@Override
								public void onFailed(int errorCode) {
									resultHandler.obtainMessage(4).sendToTarget();
								}

								@Override
								public void onFailed(String errCode) {
									// Only this error code starts re-authentication; any other
									// code posts 4.
									if (errCode.equalsIgnoreCase("900902")) {
										int isInner = SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03);
										// 根据USER_INFO03标志决定重新登录或进入登录界面
										if (isInner == 1) {
											String userName = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
											String password = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);
											UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(
													userName, password,"",new UserProxy.VertifyLoginCallback() {

														@Override
														public void onSuccess(
																String userModel) {
															resultHandler.obtainMessage(3).sendToTarget();
														}

														@Override
														public void onFailed(
																String err) {
															resultHandler.obtainMessage(4).sendToTarget();
														}
													});

										} else {

											// Otherwise the active account is marked inactive and
											// the stored ticket removed. LoginActivity is then
											// started with CLOSE_REALNAME, and code 5 dismisses
											// the progress dialog.
											UserModel um = AccountsDbAdapter
													.getInstance(getActivity())
													.getActiveAccount();

											if (um != null) {
												String uname = um
														.getmUserid();
												AccountsDbAdapter.getInstance(
														getActivity())
														.setUserActiveStatus(
																uname, false);

											}
											// 进入登录界面,移除预存的ticket
											SpUtils.remove(getActivity(),
													CachConstants.CURRENT_ACCESS_TICKET);

											Intent mIntent = new Intent(getActivity(),
													LoginActivity.class);
											mIntent.putExtra(
													"CLOSE_REALNAME",
													true);
											startActivityForResult(mIntent, 3);
											resultHandler.sendEmptyMessage(5);
										}

									} else {
										resultHandler.obtainMessage(4).sendToTarget();
									}
								}
							});
		} else {
			resultHandler.obtainMessage(4).sendToTarget();
		}
	}
	
	private void submitRealName() {
		String userName = nameEditText.getText().toString();
		String idCode = idCardEditText.getText().toString();
		String frontImgStr = null;
		String oppsiteImgStr = null;
		String handheldImgStr = null;
		// Each present bitmap is compressed to JPEG at quality 100 and Base64-encoded. The
		// handheld field stays null when no handheld photo was chosen.
		if (frontBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			frontBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					baos);
			byte[] datas = baos.toByteArray();
			// 编码格式为：Base64
			frontImgStr = toBase64(datas);
		}
		if (backBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			backBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					baos);
			byte[] datas = baos.toByteArray();
			// 编码格式为：Base64
			oppsiteImgStr = toBase64(datas);
		}
		if (handheldBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			handheldBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					baos);
			byte[] datas = baos.toByteArray();
			// 编码格式为：Base64
			handheldImgStr = toBase64(datas);
		}
		
		VerifyRealNameRequest request = new VerifyRealNameRequest();
		request.setIdCardCode(idCode);
		request.setName(userName);
		request.setFpicture(frontImgStr);
		request.setBpicture(oppsiteImgStr);
		request.setHpicture(handheldImgStr);
		
		UserProxy.getInstance(mContext).verifyRealName(request, new UserProxy.VertifyLoginCallback() {
			
			@Override
			public void onSuccess(String queryId) {
				// 提交成功后重新获取用户信息
				UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {
					
					@Override
					public void onSuccess() {
						resultHandler.obtainMessage(6).sendToTarget();
					}
					
					@Override
					public void onFailed(int errorCode) {
						resultHandler.obtainMessage(8).sendToTarget();
					}
				});
			}
			
			@Override
			public void onFailed(String err) {
				// This code goes to message 7; any other code is passed to message 8 in obj.
				if(err.equals("001035")){//已经实名制的状态
					resultHandler.obtainMessage(7).sendToTarget();
				}else{
					resultHandler.obtainMessage(8,err).sendToTarget();
				}
			}
		});
	}

	private void broadcastStatusSuccess() {
		// Sends an intent with the action "user_status_success" for receivers elsewhere in the
		// app.
		Intent intent = new Intent("user_status_success");
        mContext.sendBroadcast(intent);
	}
	
	/**
	 * 将字节流转为base64格式字符串
	 */
	protected String toBase64(byte[] imgStream) {
		if (imgStream == null) {
			return null;
		}
		// Base64.DEFAULT adds line breaks to the output; null input returns null instead of an
		// empty string.
		return Base64.encodeToString(imgStream, Base64.DEFAULT);
	}


	@Override
	protected String statisticalPageCode() {
		return "m051001";
	}

	@Override
	protected String statisticalPageName() {
		return "实名认证";
	}
	
}
