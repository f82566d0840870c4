/*
 * Turns a service page's groups into views. Groups of an unknown style are dropped; each remaining
 * group becomes a ServiceGroupData that is stored in viewData and built into the container. Both
 * the cache path and the platform path end in build, which replaces every existing view, so
 * whichever runs last decides what the page shows. The fragment is told the request is done only
 * after the views exist and requestDone is true again.
 */
package com.zalneno.smw.template;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.model.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a service page's views into its container, one view per group: style 1 a grid of service
 * icons (four a row), style 2 a list of services with their subtitles. A tap opens the service
 * (ServiceOpener). The views' data is kept for the page's cache.
 */
public class ServiceViewManager {
	public static final int STYLE_GRID = 1;
	public static final int STYLE_LIST = 2;

	private final AbsServiceFragment fragment;
	private final LinearLayout container;
	private final String from;
	/**
	 * Data of the views last built. getViewData hands out a copy, so changes to the returned list
	 * do not reach it.
	 */
	private final List<ServiceViewStyle> viewData = new ArrayList<ServiceViewStyle>();
	/**
	 * Starts true: until a layout is requested, nothing is pending.
	 */
	private boolean requestDone = true;

	public ServiceViewManager(AbsServiceFragment fragment, LinearLayout container, String from) {
		this.fragment = fragment;
		this.container = container;
		this.from = from;
	}

	/** The data class of a view style, null for a style this manager does not build. */
	public static Class getViewTypeClasses(int type) {
		// Both known styles share one data class; any other style, e.g. 3, gives null and is
		// skipped when a layout is built.
		return type == STYLE_GRID || type == STYLE_LIST ? ServiceGroupData.class : null;
	}

	public boolean isRequestDone() {
		return requestDone;
	}

	public List<ServiceViewStyle> getViewData() {
		return new ArrayList<ServiceViewStyle>(viewData);
	}

	/** Builds the views kept in the cache. */
	public void createViewByCache(List<ServiceViewStyle> data) {
		build(data);
	}

	/** Builds the views of the layout the platform gave, then tells the page all is done. */
	public void makeAllRequestByLayout(List<QueryServiceGroupResponse.GroupResponse> groups) {
		// Marks the page busy until the views below are built.
		requestDone = false;
		List<ServiceViewStyle> data = new ArrayList<ServiceViewStyle>();
		for (QueryServiceGroupResponse.GroupResponse group : groups) {
			if (getViewTypeClasses(group.viewStyle) != null) {
				data.add(new ServiceGroupData(group));
			}
		}
		build(data);
		requestDone = true;
		// Called after requestDone is set back, so the page sees the request as finished.
		fragment.sendRequestDone();
	}

	/** No view of these styles shows a notice count. */
	public void refreshNoticeUnreadCount() {
	}

	private void build(List<ServiceViewStyle> data) {
		viewData.clear();
		viewData.addAll(data);
		// The data is stored even when there is no container or the fragment is detached, so
		// getViewData can still feed the cache; only the views are skipped.
		if (container == null || fragment.getActivity() == null) {
			return;
		}
		container.removeAllViews();
		for (ServiceViewStyle style : data) {
			// makeAllRequestByLayout adds only ServiceGroupData, and data given to
			// createViewByCache must be of that type too, or this cast fails.
			container.addView(groupView((ServiceGroupData) style));
		}
	}

	private View groupView(ServiceGroupData group) {
		final FragmentActivity activity = fragment.getActivity();
		ResUtil res = ResUtil.getResofR(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(res.getLayout("service_group_view"), container, false);
		((TextView) view.findViewById(res.getId("service_group_name"))).setText(group.groupName);
		ViewGroup items = (ViewGroup) view.findViewById(res.getId("service_group_items"));
		// For grids, a four-column GridLayout is put into the items container and items is pointed
		// at it, so the loop below adds the services to the grid instead.
		if (group.viewStyle == STYLE_GRID) {
			GridLayout grid = new GridLayout(activity);
			grid.setColumnCount(4);
			items.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			items = grid;
		}
		int itemLayout = res.getLayout(group.viewStyle == STYLE_GRID ? "service_grid_item" : "service_list_item");
		// The city's default icon shows while an icon loads, when the address is null and when
		// loading fails; loaded icons are kept in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(res.getDrawable(CityConfig.getDefaultIcon()))
				.showImageForEmptyUri(res.getDrawable(CityConfig.getDefaultIcon()))
				.showImageOnFail(res.getDrawable(CityConfig.getDefaultIcon())).cacheInMemory(true).build();
		// A group without a service list still shows its name, with no items.
		if (group.serviceList == null) {
			return view;
		}
		for (final ServiceInfo service : group.serviceList) {
			View item = inflater.inflate(itemLayout, items, false);
			if (group.viewStyle == STYLE_GRID) {
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams(item.getLayoutParams());
				// Each grid item gets column weight 1 and zero width, so the columns share the row
				// width evenly instead of sizing to their labels.
				lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
				lp.width = 0;
				item.setLayoutParams(lp);
			}
			((TextView) item.findViewById(res.getId("service_name"))).setText(service.serviceName);
			TextView subtitle = (TextView) item.findViewById(res.getId("service_subtitle"));
			// Item layouts without a subtitle view skip the subtitle.
			if (subtitle != null) {
				subtitle.setText(service.subtitle);
			}
			ImageView icon = (ImageView) item.findViewById(res.getId("service_icon"));
			// The icon address is the city image address, then "get", then the service's image
			// path; a null path passes null, which shows the empty-address default.
			ImageLoader.getInstance().displayImage(service.serviceImage == null ? null
					: CityConfig.getCityImagelUrl() + "get" + service.serviceImage, icon, options);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap is logged with the page's from tag before the service opens. The
					// fragment is passed to ServiceOpener as the listener, which is kept with the
					// login callback if a login is needed.
					DcStatisticalUtil.OnEvent(activity, from, service.serviceName, "clk_service");
					ServiceOpener.open(activity, service, fragment);
				}
			});
			items.addView(item);
		}
		return view;
	}
}
