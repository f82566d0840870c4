package com.zalneno.dfh_sdk.common.ui.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.ui.widget.NumImageView;

import java.util.List;

/**
 * The main screen's frame (layout "activity_main_base": title bar "llTitlebar", content
 * "llMainContainer", and "fragment_container" over both for pushed screens). A subclass builds
 * the tabs (initTabViews) and swaps a page per tab (toTabView); toPage selects a tab. Unread
 * message counts come from the local message store.
 */
public class MainBaseActivity extends BaseActivity {
	/** broadcast action: the notice unread count changed */
	public static final String UPDATE_NOTICE_UNREAD_COUNT = "com.zalneno.dfh_sdk.UPDATE_NOTICE_UNREAD_COUNT";

	protected ResUtil res;
	protected LayoutInflater localinflater;
	protected LinearLayout llMainContainer;
	protected View llTitlebar;
	protected DisplayImageOptions options;
	protected NumImageView nivTab1, nivTab2, nivTab3, nivTab4, nivTab5;
	protected RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4, rlTab5;
	protected TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5;
	protected ChannelInformation[] channels;
	protected List tabViews;
	protected int currIndex = -1;
	/** the page of the selected tab */
	protected AbsFragment activeFragment;
	/** the fragment asked first about Back */
	protected BaseFragment currentFragment;
	protected AccountsDbAdapter mDbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = ResUtil.getResofR(this);
		localinflater = LayoutInflater.from(this);
		setContentView(res.getLayout("activity_main_base"));
		llMainContainer = (LinearLayout) findViewById(res.getId("llMainContainer"));
		llTitlebar = findViewById(res.getId("llTitlebar"));
		mDbAdapter = AccountsDbAdapter.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		toPopupMessageWindow();
	}

	/** Builds the tab bar; the subclass's. */
	protected void initTabViews() {
	}

	/** Selects tab index: marks it and shows its page. */
	public void toPage(int index) {
		changeTabState(index);
		toTabView(index);
	}

	/** Shows the page of tab index; the subclass's. */
	public void toTabView(int index) {
	}

	/** Marks tab index as selected; the subclass's. */
	protected void changeTabState(int index) {
	}

	/** Shows the newest unread message, when the subclass wants to. */
	protected void toPopupMessageWindow() {
	}

	public void refreshNoticeUnreadCount() {
	}

	/** Hands the count of unread message threads to the page in front. */
	public void refreshUnreadCount() {
		if (activeFragment != null) {
			activeFragment.refreshUnreadCount();
		}
	}

	/** Re-reads the local messages after a login: unread count and the popup of a new message. */
	public void getMessageList() {
		refreshUnreadCount();
		toPopupMessageWindow();
	}

	/** Reloads the page in front (after the user changed, e.g. a login). */
	public void refreshSelfFragmentData(boolean reload) {
		if (reload && activeFragment != null && activeFragment.getView() != null) {
			activeFragment.requestServiceLayout();
		}
	}

	/** Forgets the login: the access ticket and the saved credentials. */
	public void logoutAccount() {
		SpUtils.remove(this, CachConstants.CURRENT_ACCESS_TICKET);
		SpUtils.remove(this, CachConstants.USER_INFO01);
		SpUtils.remove(this, CachConstants.USER_INFO02);
		SpUtils.remove(this, CachConstants.USER_INFO03);
	}

	/** Marks the active account as not active any more. */
	public void deactiveAccount() {
		UserModel user = mDbAdapter.getActiveAccount();
		if (user != null) {
			mDbAdapter.setUserActiveStatus(user.getmUserid(), false);
		}
	}

	/** The SDK's contact service is not part of this app; nothing runs that needs stopping. */
	public void stopContactService() {
	}
}
