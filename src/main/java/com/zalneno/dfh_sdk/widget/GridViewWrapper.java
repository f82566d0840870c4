/*
 * Builds a three-column T006ExtendGridview over the given cities, one centred dark grey name per
 * cell; a tap passes that city to the SelectListener. The caller places getView() in its layout.
 */
package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.template.T006.ui.widget.T006ExtendGridview;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

/** The recommended cities as a fully expanded three-column grid (T006ExtendGridview) of names; a tap selects one. */
public class GridViewWrapper {
	public interface SelectListener {
		void onSelectListener(CityListModel model);
	}

	private final T006ExtendGridview grid;
	private SelectListener selectListener;

	/**
	 * The adapter and click handler both read the caller's list itself, so a grid position is an
	 * index into it.
	 */
	public GridViewWrapper(final Context context, final List<CityListModel> cities) {
		grid = new T006ExtendGridview(context);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return cities.size();
			}

			@Override
			public CityListModel getItem(int position) {
				return cities.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused only if it is a TextView, and each cell is restyled
				// and refilled, so no old name lingers.
				TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				// Padding of 8 dp on each side, e.g. 12 px at density 1.5.
				int pad = UIUtil.dip2px(context, 8);
				name.setPadding(pad, pad, pad, pad);
				name.setGravity(android.view.Gravity.CENTER);
				name.setTextColor(Color.DKGRAY);
				name.setText(cities.get(position).getCityName());
				return name;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, so one set after construction still works;
				// with none, a tap does nothing.
				if (selectListener != null) {
					selectListener.onSelectListener(cities.get(position));
				}
			}
		});
	}

	public View getView() {
		return grid;
	}

	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}
}
