/*
 * Keeps the pay ways, the view last handed out for each position, and the selected index (-1 for
 * none). A tap sets selected, and refreshChecks marks the check of each stored row directly,
 * without notifyDataSetChanged. setData resets the data, the stored rows and the selection.
 */
package com.zalneno.dc_pay.ui.cashier.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dc_pay.ui.cashier.model.PaywayModel;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's pay ways, one row each (layout "cashier_payway_item": icon, name, check mark).
 * Tapping a row selects it and clears the others; nothing is selected at first.
 */
public class PaywayAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<PaywayModel> data = new ArrayList<PaywayModel>();
	/**
	 * Indexed by position; a slot stays null until that position is drawn.
	 */
	private final List<View> rows = new ArrayList<View>();
	private int selected = -1;

	public PaywayAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setData(List<PaywayModel> list) {
		data.clear();
		data.addAll(list);
		rows.clear();
		selected = -1;
		notifyDataSetChanged();
	}

	/** Whether a pay way is selected. */
	public boolean isCanPay() {
		return selected >= 0 && selected < data.size();
	}

	public PaywayModel getCurrentItem() {
		// Returns null while nothing is selected.
		return isCanPay() ? data.get(selected) : null;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PaywayModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(activity);
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(res.getLayout("cashier_payway_item"), parent, false);
		}
		PaywayModel model = data.get(position);
		((ImageView) view.findViewById(res.getId("iv_payway_icon"))).setImageResource(model.getIconRes());
		((TextView) view.findViewById(res.getId("tv_payway_name"))).setText(model.getName());
		// Set again on every getView, so a recycled view gets the position it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = position;
				refreshChecks();
			}
		});
		// Pads with nulls so that set(position) is in range; e.g. drawing position 3 first in an
		// empty list adds four slots.
		while (rows.size() <= position) {
			rows.add(null);
		}
		rows.set(position, view);
		// Marks the checks again so a recycled row doesn't keep the mark of its old position.
		refreshChecks();
		return view;
	}

	private void refreshChecks() {
		ResUtil res = ResUtil.getResofR(activity);
		// Only i == selected gets the selected state; e.g. tapping row 2 selects its check and
		// clears rows 0 and 1.
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) != null) {
				rows.get(i).findViewById(res.getId("iv_payway_check")).setSelected(i == selected);
			}
		}
	}
}
