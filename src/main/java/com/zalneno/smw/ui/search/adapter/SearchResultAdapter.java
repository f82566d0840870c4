/*
 * Binds found services to rows. The grid flag, fixed at construction, picks the row layout once,
 * and setServiceList swaps the list. getView fills the name, plus the subtitle when the rows are
 * list rows.
 */
package com.zalneno.smw.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.model.ServiceInfo;

import java.util.List;

/**
 * Found services, as grid cells (layout "service_grid_item": the name) or list rows
 * ("service_list_item": name and subtitle).
 */
public class SearchResultAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Being final, it keeps every recycled row of one adapter from the same layout, which the
	 * convertView reuse in getView relies on.
	 */
	private final boolean grid;
	private final int displayMode;
	/**
	 * Null until setServiceList is called, and getCount then gives 0.
	 */
	private List<ServiceInfo> services;

	public SearchResultAdapter(Context context, boolean grid, int displayMode) {
		this.context = context;
		this.grid = grid;
		this.displayMode = displayMode;
	}

	public void setServiceList(List<ServiceInfo> services) {
		this.services = services;
	}

	public List<ServiceInfo> getServiceList() {
		return services;
	}

	@Override
	public int getCount() {
		return services == null ? 0 : services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(context);
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(
				res.getLayout(grid ? "service_grid_item" : "service_list_item"), parent, false);
		ServiceInfo service = services.get(position);
		((TextView) row.findViewById(res.getId("service_name"))).setText(service.serviceName);
		// A subtitle view is looked up only for the list layout, so grid cells show the name
		// alone.
		if (!grid) {
			((TextView) row.findViewById(res.getId("service_subtitle"))).setText(service.subtitle);
		}
		return row;
	}
}
