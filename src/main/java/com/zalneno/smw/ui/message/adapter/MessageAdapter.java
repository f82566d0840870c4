/*
 * Binds a list of messages to rows: getCount sizes the list, and getView reuses or inflates a row
 * and fills its title and text, showing one marker entry blank.
 */
package com.zalneno.smw.ui.message.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;

/**
 * A thread's message rows (layout "message_list_item"): title and text. The "reply_button" row the
 * list ends with after its unread batch shows as an empty line.
 */
public class MessageAdapter extends BaseAdapter {
	private final Activity activity;
	private final Handler handler;
	/**
	 * May be null, and getCount then reports 0, so getView and getItem are never reached.
	 */
	private List<MessageModel> messages;

	public MessageAdapter(Activity activity, List<MessageModel> messages, Handler handler) {
		this.activity = activity;
		this.messages = messages;
		this.handler = handler;
	}

	public void setMessages(List<MessageModel> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(activity);
		// A recycled row is reused as it is, which is why both texts are set again below on every
		// call.
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(
				res.getLayout("message_list_item"), parent, false);
		MessageModel message = messages.get(position);
		// The match ignores case, so a push id of "REPLY_BUTTON" also blanks the row. A null push
		// id is simply no match, and that row shows its title and text.
		boolean placeholder = "reply_button".equalsIgnoreCase(message.getPushId());
		((TextView) row.findViewById(res.getId("message_title"))).setText(placeholder ? "" : message.getTitle());
		((TextView) row.findViewById(res.getId("message_text"))).setText(placeholder ? "" : message.getMsg());
		return row;
	}
}
