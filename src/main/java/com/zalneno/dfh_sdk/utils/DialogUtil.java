package com.zalneno.dfh_sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DialogUtil {
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A toast of a failure: its text, and what went wrong when known. */
	public static void imgtoast(Context context, String msg, String detail) {
		toast(context, TextUtils.isEmpty(detail) ? msg : msg + "：" + detail);
	}

	public static Dialog showProgress(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/** A confirm dialog with 取消 and 确定: each button runs its listener (which closes the dialog when it wants). */
	public static Dialog confirm(Context context, String title, String msg, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		return confirm(context, title, msg, "取消", "确定", okListener, cancelListener);
	}

	/** A message with one button, 确定, that runs okListener. */
	public static Dialog singleConfirm(Context context, String title, String msg, View.OnClickListener okListener) {
		return confirm(context, title, msg, null, "确定", okListener, null);
	}

	/** A confirm dialog; the cancel button only closes it, the ok button runs okListener. */
	public static Dialog confirm(Context context, String title, String msg, String cancelText, String okText,
			View.OnClickListener okListener) {
		return confirm(context, title, msg, cancelText, okText, okListener, null);
	}

	/**
	 * A confirm dialog with a cancel (none for a null cancelText) and an ok button. A button with a listener runs it (the
	 * listener closes the dialog when it wants); one without closes the dialog.
	 */
	public static Dialog confirm(Context context, String title, String msg, String cancelText, String okText,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = UIUtil.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			root.addView(titleView);
		}
		TextView msgView = new TextView(context);
		msgView.setText(msg);
		msgView.setPadding(0, pad / 2, 0, pad);
		root.addView(msgView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		if (cancelText != null) {
			buttons.addView(button(context, dialog, cancelText, cancelListener));
		}
		buttons.addView(button(context, dialog, okText, okListener));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(root);
		dialog.show();
		return dialog;
	}

	private static Button button(Context context, final Dialog dialog, String text, final View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				} else {
					dialog.dismiss();
				}
			}
		});
		return button;
	}
}
