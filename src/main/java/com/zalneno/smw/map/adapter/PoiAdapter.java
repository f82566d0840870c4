/*
 * Backs a list of search results held in the public dataList. showEmptyView decides what an empty
 * list shows: the hint row, or no rows at all. The hint row is also reported as disabled, so
 * tapping it gives no item click, and getItem returns null for it.
 */
package com.zalneno.smw.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

/** Places found by a search (name, address); with showEmptyView and no places, one row with the empty hint. */
public class PoiAdapter extends BaseAdapter {
    public List<PoiInfo> dataList = new ArrayList<PoiInfo>();
    public boolean showEmptyView;
    private final Context context;
    private final int layout;
    private int emptyHint = R.string.listEmpty;

    public PoiAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    /**
     * Unlike changes to the public fields, a new hint refreshes the list at once.
     */
    public void setEmptyHint(int resId) {
        emptyHint = resId;
        notifyDataSetChanged();
    }

    private boolean empty() {
        // Both must hold: with showEmptyView false an empty list has zero rows, and once places
        // are present the flag has no effect.
        return showEmptyView && dataList.isEmpty();
    }

    @Override
    public int getCount() {
        return empty() ? 1 : dataList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return empty() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !empty();
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep the hint's TextView from being recycled into the inflated place
        // row below.
        return empty() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (empty()) {
            return EmptyRow.of(context, view, emptyHint);
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        PoiInfo poi = dataList.get(position);
        ((TextView) view.findViewById(R.id.tv_poi_name)).setText(poi.name);
        ((TextView) view.findViewById(R.id.tv_poi_address)).setText(poi.address);
        return view;
    }
}
