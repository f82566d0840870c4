/*
 * Lists bike stations from the public dataList, each row inflated from the given layout; when
 * showEmptyView is set and the list is empty, a single message row shows instead. A row's "go
 * here" button hands the whole list, with that station first, back to the activity and finishes
 * it.
 */
package com.zalneno.smw.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.map.model.NearbyStationResp;
import com.zenvania.citysoft.R;

import java.util.ArrayList;

/**
 * Bike stations (name, distance, bikes left, empty docks). A row's "go here" returns the list to the
 * map screen with that station first (RESULT_OK, "STATION_INFO") and closes the list.
 */
public class BikeStationAdapter extends BaseAdapter {
    /**
     * Callers change this list directly; the adapter keeps no copy of its own.
     */
    public ArrayList<NearbyStationResp> dataList = new ArrayList<NearbyStationResp>();
    public boolean showEmptyView;
    private final Context context;
    private final int layout;
    /**
     * String resource of the empty row's message, R.string.listEmpty until setEmptyTextRes
     * replaces it.
     */
    private int emptyText = R.string.listEmpty;

    public BikeStationAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setEmptyTextRes(int resId) {
        emptyText = resId;
    }

    private boolean empty() {
        return showEmptyView && dataList.isEmpty();
    }

    @Override
    public int getCount() {
        // The empty state counts as one row, so the message has a place to appear.
        return empty() ? 1 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return empty() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep message rows and station rows from being recycled into each other.
        return empty() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (empty()) {
            return EmptyRow.of(context, view, emptyText);
        }
        // A recycled view is reused as it is, since the view types keep message rows out of
        // station positions.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Bikes left arrive as text with ".0" removed, so "5.0" shows 5; empty docks are cast to
        // int, dropping any fraction.
        final NearbyStationResp station = dataList.get(position);
        ((TextView) view.findViewById(R.id.tv_bike_station)).setText(station.getSiteName());
        ((TextView) view.findViewById(R.id.tv_distance)).setText(station.getDistance() + "米");
        ((TextView) view.findViewById(R.id.tv_available_count)).setText(
                station.getDevLeft() == null ? "" : station.getDevLeft().replace(".0", ""));
        ((TextView) view.findViewById(R.id.tv_empty_count)).setText("" + (int) station.getEmptyDev());
        // The click casts the context to Activity, so this adapter must be built with one.
        view.findViewById(R.id.iv_go_here).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reorder works on a copy, leaving dataList's order intact; remove drops the
                // first entry equal to the station before it is put at index 0.
                ArrayList<NearbyStationResp> list = new ArrayList<NearbyStationResp>(dataList);
                list.remove(station);
                list.add(0, station);
                ((Activity) context).setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("STATION_INFO", list));
                ((Activity) context).finish();
            }
        });
        return view;
    }
}
