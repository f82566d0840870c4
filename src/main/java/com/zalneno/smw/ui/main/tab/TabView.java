package com.zalneno.smw.ui.main.tab;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.main.activity.MainActivity;

/**
 * One tab of the main screen's bar (layout "main_tab_view"): the channel's title and icon, the
 * icon the platform's picture once loaded, else the app's own. A tap selects the tab.
 */
public class TabView {
	public enum TabType {
		TAB01, TAB02, TAB03, TAB04, TAB05
	}

	private final MainActivity activity;
	private final View view;
	private final ImageView iconView;
	public TextView titleView;
	private TabType type;

	public TabView(MainActivity activity) {
		this.activity = activity;
		ResUtil res = ResUtil.getResofR(activity);
		view = LayoutInflater.from(activity).inflate(res.getLayout("main_tab_view"), null);
		view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		iconView = (ImageView) view.findViewById(res.getId("tab_icon"));
		titleView = (TextView) view.findViewById(res.getId("tab_title"));
		view.setTag(this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TabView.this.activity.toPage(type.ordinal());
				refreshAll();
			}
		});
	}

	public void setType(TabType type) {
		this.type = type;
		ChannelInformation[] channels = activity.getChannelInfos();
		if (channels != null && type.ordinal() < channels.length) {
			titleView.setText(channels[type.ordinal()].tabTitle);
		}
		refresh();
	}

	public View getView() {
		return view;
	}

	/** Shows the tab selected or not, as the main screen's current tab says. */
	public void refresh() {
		boolean selected = type.ordinal() == activity.getCurrIndex();
		titleView.setTextColor(selected ? activity.getSelectedTextColor()
				: activity.getResources().getColor(ResUtil.getResofR(activity).getColor("text_unselect")));
		updateImages();
	}

	/** Shows the channel's picture for the tab's state, or the app's own icon while there is none. */
	public void updateImages() {
		int index = type.ordinal();
		boolean selected = index == activity.getCurrIndex();
		Bitmap[] bitmaps = selected ? activity.getSelectedChannelBitmaps() : activity.getNormalChannelBitmaps();
		if (bitmaps != null && index < bitmaps.length && bitmaps[index] != null) {
			iconView.setImageBitmap(bitmaps[index]);
		} else {
			int[] drawables = selected ? activity.getSelectedTabDrawables() : activity.getNormalTabDrawables();
			iconView.setImageResource(drawables[index]);
		}
	}

	private void refreshAll() {
		ViewGroup bar = (ViewGroup) view.getParent();
		if (bar == null) {
			return;
		}
		for (int i = 0; i < bar.getChildCount(); i++) {
			Object tab = bar.getChildAt(i).getTag();
			if (tab instanceof TabView) {
				((TabView) tab).refresh();
			}
		}
	}
}
