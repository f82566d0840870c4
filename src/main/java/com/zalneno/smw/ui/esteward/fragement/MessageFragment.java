package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

/** The user's messages, opened from a service page's title bar (layout "message_fragment"). */
public class MessageFragment extends BaseFragment {
	private static final String FROM = "from";

	public static MessageFragment newInstance(String from) {
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putString(FROM, from);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(mContext).getLayout("message_fragment"), container, false);
	}

	@Override
	protected void findView() {
		titleView = new TitleView(getView());
		titleView.setTitleText("我的消息");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
	}
}
