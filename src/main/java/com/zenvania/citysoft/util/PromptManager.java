/*
 * One place for user prompts: toasts, a single shared loading dialog and alert dialogs. The
 * loading dialog lives in a static field, so showLoadDataDialog closes the previous one first, and
 * any screen can close it through closeLoadDataDialog. showDefaultDialog runs whatever callback
 * was last passed to setMyOnClickListener, and that static callback stays set until it is
 * replaced. Dialogs are built only for an Activity that is not finishing; otherwise the call
 * returns, or for showNoNetWork falls back to a toast.
 */
package com.zenvania.citysoft.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvania.citysoft.R;

/**
 * 提示：吐司、加载框、对话框
 */
public class PromptManager {

	/** 加载数据时的等待框 */
	private static Dialog loadDataDialog;
	/** showDefaultDialog 确定按钮要做的事 */
	private static MyOnClickListener myOnClickListener;

	/**
	 * 对话框确定按钮的回调
	 */
	public interface MyOnClickListener {
		void doSomething();
	}

	/**
	 * Passing null makes the positive button of showDefaultDialog only dismiss the dialog.
	 */
	public static void setMyOnClickListener(MyOnClickListener listener) {
		myOnClickListener = listener;
	}

	/**
	 * 显示加载数据的等待框（同一时间只有一个）
	 */
	public static void showLoadDataDialog(Context context, String msg) {
		// Closing first keeps at most one loading dialog referenced and on screen.
		closeLoadDataDialog();
		// A non-Activity context, or a finishing one, cannot host the dialog, so nothing is shown
		// and the field stays null.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		try {
			View view = View.inflate(context, R.layout.progress_wait, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			iv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_wiat));
			TextView tv = (TextView) view.findViewById(R.id.tv);
			// Null or empty text falls back to a default prompt.
			tv.setText(msg == null || "".equals(msg) ? "请稍候..." : msg);
			Dialog dialog = new Dialog(context, R.style.loading_wait_dialog);
			// The back key can dismiss the dialog, which leaves loadDataDialog pointing at a
			// dismissed dialog until the next close. isShowing then keeps dismiss from running a
			// second time.
			dialog.setCancelable(true);
			dialog.setContentView(view);
			dialog.show();
			loadDataDialog = dialog;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure no dialog is remembered, so a later close has nothing to do.
			loadDataDialog = null;
		}
	}

	/**
	 * 关闭等待框
	 */
	public static void closeLoadDataDialog() {
		Dialog dialog = loadDataDialog;
		// The field is cleared before dismissing, so it is reset even when dismiss throws.
		loadDataDialog = null;
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// 所属界面已关闭
				e.printStackTrace();
			}
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在屏幕中间显示吐司
	 */
	public static void showToastAtPostion(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 系统性的提示（解析异常、无返回等）
	 */
	public static void showToastTest(Context context, String msg) {
		// Behaves exactly like showToast.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 无网络提示，可去系统设置
	 */
	public static void showNoNetWork(final Context context) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			showToast(context, "当前网络不可用，请检查网络设置");
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("网络不可用")
				.setMessage("当前网络不可用，请检查网络设置")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings from the same activity.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public static void showConfirmAlert(Activity activity, String msg) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 确定/取消对话框，确定时调用 setMyOnClickListener 设置的回调
	 */
	public static void showDefaultDialog(Activity activity, String msg, String ok, String cancel) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback is read when the button is pressed, not when the dialog is
						// built, so a listener set in between is the one that runs.
						dialog.dismiss();
						if (myOnClickListener != null) {
							myOnClickListener.doSomething();
						}
					}
				})
				.setNegativeButton(cancel, null)
				.show();
	}
}
