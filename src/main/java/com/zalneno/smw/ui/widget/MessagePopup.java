/*
 * Builds a full-width popup from one message and wires its two buttons. The constructor does all
 * the setup, and show only places the window at the centre of the anchor's window.
 */
package com.zalneno.smw.ui.widget;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.main.activity.MainActivity;

/**
 * Pops a new message up over the main screen (layout "message_popup"): its title and text; a tap
 * on "查看" opens the message's page, "关闭" closes it.
 */
public class MessagePopup {
	private final PopupWindow window;

	public MessagePopup(final MainActivity activity, final MessageModel message) {
		ResUtil res = ResUtil.getResofR(activity);
		View view = LayoutInflater.from(activity).inflate(res.getLayout("message_popup"), null);
		((TextView) view.findViewById(res.getId("message_popup_title"))).setText(message.getTitle());
		((TextView) view.findViewById(res.getId("message_popup_text"))).setText(message.getMsg());
		// Focusable, so the popup takes key and touch input while it is open.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that outside touches and the back key can dismiss the window,
		// which older platform versions only allow when a background is present.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View open = view.findViewById(res.getId("message_popup_open"));
		// The open button is hidden when the message's url is empty or null.
		open.setVisibility(TextUtils.isEmpty(message.getUrl()) ? View.GONE : View.VISIBLE);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the page starts. The page gets the message's url and
				// title under the keys "url" and "title".
				window.dismiss();
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", message.getUrl());
				intent.putExtra("title", message.getTitle());
				activity.startActivity(intent);
			}
		});
		view.findViewById(res.getId("message_popup_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	public void show(View anchor) {
		window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
