/*
 * Builds and shows loading dialogs with a rotating image. The two static show methods create, show
 * and return a new Dialog on each call, leaving the caller to dismiss it. The instance methods
 * instead keep the dialog and its text view in fields, so dismiss and setProgressValue can reach
 * them later. setProgressValue works only after creatDialogOrpercent or creatDialog has set
 * tvProgress.
 */
package com.zenvania.citysoft.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.citysoft.R;

/**
 * Describe:自定义的显示进度条
 */
public class MyProgressDialog {
	/**
	 * Set only by the instance methods; each call replaces it, so dismiss acts on the most
	 * recently created dialog.
	 */
	private Dialog loadingDialog;
	private TextView tvProgress;
	/**
	 * 显示等待进度条
	 * @param context
	 * @param msgString
	 * @param isCancel
	 * @param isRight
	 * @return 显示的对话框，用来关闭它
	 */
	public static Dialog show(Context context,String msgString,boolean isCancel,boolean isRight){
		return creatDialog(context, msgString, isCancel, isRight);
	}
	
	/**
	 * 显示百分比等待进度条
	 * @param context
	 * @param isCancel
	 * @param msgString
	 * @return 显示的对话框，用来关闭它
	 */
	public static Dialog show(Context context,boolean isCancel,String msgString) {
		return creatDialog(context, isCancel, msgString);
	}
	
	/**
	 * 创建进度条
	 * @param context
	 * @param msg
	 * @param isCancel
	 * @param isRight
	 */
	private static Dialog creatDialog(Context context,String msg,boolean isCancel,boolean isRight) {
		LinearLayout.LayoutParams imageViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout main = new LinearLayout(context);
		main.setBackgroundResource(R.drawable.alpha_bg);
		
		// True places the image and text side by side; false stacks them.
		if(isRight){//横向
			main.setOrientation(LinearLayout.HORIZONTAL);
			imageViewLayout.setMargins(10, 0, 35, 0);
			textViewLayout.setMargins(35, 25, 0, 25);
		}else{//竖向
			main.setOrientation(LinearLayout.VERTICAL);
			imageViewLayout.setMargins(10, 5, 10, 15);
			textViewLayout.setMargins(35, 25, 35, 0);
		}
		
		main.setGravity(Gravity.CENTER);

		ImageView spaceshipImage = new ImageView(context);
		spaceshipImage.setImageResource(R.drawable.loading_wait);
		TextView tipTextView = new TextView(context);

		tipTextView.setTextColor(Color.WHITE);
		// The default text stays unless msg is non-null and non-empty.
		tipTextView.setText("请稍候...");
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_wiat);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		if (msg != null && !"".equals(msg)) {
			tipTextView.setText(msg);
		}
		Dialog loadingDialog = new Dialog(context, R.style.loading_wait_dialog);
		// The cancelable flag decides whether the back key can close the dialog.
		loadingDialog.setCancelable(isCancel);
		main.addView(spaceshipImage, textViewLayout);
		main.addView(tipTextView, imageViewLayout);
		LinearLayout.LayoutParams fillParent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		loadingDialog.setContentView(main, fillParent);
		// The dialog is already showing when it is returned; the caller owns it and must dismiss
		// it.
		loadingDialog.show();
		return loadingDialog;
	}
	
	/**
	 * 创建进度百分比进度条
	 * @param context
	 * @param isCancel
	 * @param msg
	 */
	private static Dialog creatDialog(Context context,boolean isCancel,String msg) {
		View view = View.inflate(context, R.layout.progress_wait, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv);
		 Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_wiat);
		iv.startAnimation(hyperspaceJumpAnimation);
		TextView tv=(TextView) view.findViewById(R.id.tv);
		tv.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_wait_dialog);
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setContentView(view);
		loadingDialog.show();
		return loadingDialog;
	}
	
	public void creatDialogOrpercent(Context context,boolean isCancel){
		View view = View.inflate(context, R.layout.progress_wait, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv);
		 Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_wiat);
		iv.startAnimation(hyperspaceJumpAnimation);
		 // Kept in a field so setProgressValue can later write, for example, a percentage into
		 // this text.
		 tvProgress=(TextView) view.findViewById(R.id.tv);
		loadingDialog = new Dialog(context, R.style.loading_wait_dialog);
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setContentView(view);
		loadingDialog.show();
	}
	public void creatDialog(Context context,boolean isCancel){
		View view = View.inflate(context, R.layout.progress_wait, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv);
		 Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_wiat);
		iv.startAnimation(hyperspaceJumpAnimation);
		 tvProgress=(TextView) view.findViewById(R.id.tv);
		 // The text is hidden here, so values later passed to setProgressValue are not visible.
		 tvProgress.setVisibility(View.GONE);
		loadingDialog = new Dialog(context, R.style.loading_wait_dialog);
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setContentView(view);
		loadingDialog.show();
	}
	public void dismiss(){
		// Does nothing when no dialog has been created or it is no longer showing.
		if(null != loadingDialog && loadingDialog.isShowing()){
		loadingDialog.dismiss();
		}
	}
	
	public void setProgressValue(String value){
		// Throws NullPointerException if neither instance creator has run on this object.
		tvProgress.setText(value);
	}
}
