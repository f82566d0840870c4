package com.zalneno.dfh_sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text box over the bottom of the screen with a send button: "发送" hands the text to the
 * OnTextSendListener and closes the box; the text stays for the next time it opens. The listener
 * judges the text (empty text is passed on too).
 */
public class InputTextMsgDialog extends Dialog {
	public interface OnTextSendListener {
		void onTextSend(String msg);
	}

	private final EditText messageTextView;
	private OnTextSendListener mOnTextSendListener;

	public InputTextMsgDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		messageTextView = new EditText(activity);
		root.addView(messageTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(activity);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnTextSendListener != null) {
					mOnTextSendListener.onTextSend(messageTextView.getText().toString().trim());
				}
			}
		});
		root.addView(send);
		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setmOnTextSendListener(OnTextSendListener listener) {
		mOnTextSendListener = listener;
	}

	public void showInputMsgDialog() {
		show();
		messageTextView.requestFocus();
	}

	public TextView getMessageTextView() {
		return messageTextView;
	}
}
