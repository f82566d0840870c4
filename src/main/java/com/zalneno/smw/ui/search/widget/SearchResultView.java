/*
 * Builds one titled block of service rows: the constructor inflates the block and sets its title,
 * and setData replaces all rows with one per service. A tap on a row passes that service, together
 * with this view, to ServiceOpener.
 */
package com.zalneno.smw.ui.search.widget;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.ServiceOpener;

import java.util.List;

/**
 * One block of search results (layout "search_result_view"): type 1 services, type 2 services
 * users made; each row the service's name and subtitle. A tap opens the service.
 */
public class SearchResultView {
	private final Activity activity;
	private final View view;
	private final LinearLayout rows;

	public SearchResultView(Activity activity, String title, int type, String keyword) {
		this.activity = activity;
		ResUtil res = ResUtil.getResofR(activity);
		// After inflating, a null or empty title falls back by type: type 2 gives "大家的服务", and any
		// other type, such as 1, gives "服务".
		view = LayoutInflater.from(activity).inflate(res.getLayout("search_result_view"), null);
		((TextView) view.findViewById(res.getId("search_result_title"))).setText(
				title != null && !title.isEmpty() ? title : type == 2 ? "大家的服务" : "服务");
		rows = (LinearLayout) view.findViewById(res.getId("search_result_rows"));
	}

	public void setData(List<ServiceInfo> services) {
		ResUtil res = ResUtil.getResofR(activity);
		// Clearing first makes each call replace the rows rather than append to them. The list
		// passed in must not be null.
		rows.removeAllViews();
		for (final ServiceInfo service : services) {
			// Each row is inflated against rows without attaching, then added below with
			// full-width, content-height parameters.
			View row = LayoutInflater.from(activity).inflate(res.getLayout("service_list_item"), rows, false);
			((TextView) row.findViewById(res.getId("service_name"))).setText(service.serviceName);
			((TextView) row.findViewById(res.getId("service_subtitle"))).setText(service.subtitle);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleServiceClicked(service);
				}
			});
			rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public View getView() {
		return view;
	}

	public void handleServiceClicked(ServiceInfo service) {
		// The activity given to the constructor must be a FragmentActivity, or this cast throws.
		ServiceOpener.open((FragmentActivity) activity, service, this);
	}
}
