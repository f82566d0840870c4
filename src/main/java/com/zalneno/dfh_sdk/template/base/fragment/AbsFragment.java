package com.zalneno.dfh_sdk.template.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshScrollView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.ServiceViewManager;

/**
 * A channel's page: the channel it shows, its pull-to-refresh scroll view and the manager that
 * builds its service views, with cache keys per page. The page's title buttons btn_topright2..4 and
 * its search entry start_search_panel report their clicks to onClick.
 */
public abstract class AbsFragment extends BaseFragment implements View.OnClickListener {
	/** state: the layout was built from the cache */
	public static final int STATE_CACHED = 1;
	/** state: nothing cached, waiting for the platform */
	public static final int STATE_LOADING = 2;
	/** state: nothing cached and no network */
	public static final int STATE_OFFLINE = 3;

	protected ChannelInformation information;
	protected ServiceViewManager serviewManager;
	protected PullToRefreshScrollView mRefreshScrollView;
	protected View no_more_data_panel;
	private int pageState;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ResUtil res = ResUtil.getResofR(mContext);
		for (String name : new String[] { "btn_topright2", "btn_topright3", "btn_topright4", "start_search_panel" }) {
			View view = getView() == null ? null : getView().findViewById(res.getId(name));
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	public void update(ChannelInformation info) {
		this.information = info;
	}

	/** Shows the "no data" panel only while there is nothing to show and no network. */
	public void setState(int state) {
		pageState = state;
		if (no_more_data_panel != null) {
			no_more_data_panel.setVisibility(state == STATE_OFFLINE ? View.VISIBLE : View.GONE);
		}
		if (state == STATE_OFFLINE) {
			dismissLoadingDialog();
		}
	}

	public int getState() {
		return pageState;
	}

	/** The page's statistics source code. */
	protected String getFrom() {
		return "";
	}

	/** Base of the page's cache keys. */
	protected String getCacheKey() {
		return getClass().getSimpleName();
	}

	protected String getGroupLayoutKey() {
		return getCacheKey() + "_group_layout";
	}

	protected String getGroupDataKey() {
		return getCacheKey() + "_group_data";
	}

	@Override
	public void onClick(View v) {
	}

	public void toSearchFragment() {
	}

	public void requestServiceLayout() {
	}

	/** All requests of the page's service views are answered. */
	public void sendRequestDone() {
	}

	public void refreshNoticeUnreadCount() {
	}

	public void refreshUnreadCount() {
	}
}
