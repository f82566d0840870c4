package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;

import com.zalneno.smw.ui.message.fragment.PushListFragment;

/** The user's messages, opened from a service page's title bar: the message threads of PushListFragment. */
public class MessageFragment extends PushListFragment {
	private static final String FROM = "from";

	public static MessageFragment newInstance(String from) {
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putString(FROM, from);
		fragment.setArguments(args);
		return fragment;
	}
}
