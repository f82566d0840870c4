/*
 * Shows a list of coupons handed in by the caller as coupon_list_item rows, looking up the layout
 * and view ids by name through ResUtil. The list is shared with the caller, so after changing it
 * the caller has to call notifyDataSetChanged for the rows to update.
 */
package com.zalneno.smw.ui.integral.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.integral.model.CouponModel;

import java.util.List;

/**
 * Coupon rows (layout "coupon_list_item"): name, service, the discount text, the price in points and
 * the valid dates.
 */
public class CouponListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<CouponModel> coupons;
	private final Handler handler;

	public CouponListAdapter(Activity activity, List<CouponModel> coupons, Handler handler) {
		this.activity = activity;
		this.coupons = coupons;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(activity);
		// A recycled row is reused, and every field is written again below, so none keeps an
		// earlier coupon's text.
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(
				res.getLayout("coupon_list_item"), parent, false);
		// With no price the price line is empty; otherwise it is the price plus its unit, or 积分
		// when there is no unit, so a price of "200" with no unit shows "200积分". The valid dates
		// are start and end joined by " 至 ".
		CouponModel coupon = coupons.get(position);
		((TextView) row.findViewById(res.getId("coupon_name"))).setText(coupon.getCommodityName());
		((TextView) row.findViewById(res.getId("coupon_service"))).setText(coupon.getCommodityDes());
		((TextView) row.findViewById(res.getId("coupon_discount"))).setText(coupon.getFavourablePrice());
		((TextView) row.findViewById(res.getId("coupon_price"))).setText(coupon.getPrice() == null ? ""
				: coupon.getPrice() + (coupon.getPriceUnit() == null ? "积分" : coupon.getPriceUnit()));
		((TextView) row.findViewById(res.getId("coupon_date"))).setText(coupon.getCpExpiryDateStart() + " 至 "
				+ coupon.getCpExpiryDateEnd());
		return row;
	}
}
