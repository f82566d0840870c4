/*
 * Lists places for a screen that was started for a result. Each row shows the distance from
 * CityLocation.latLng and has a go-here button. The context must be the Activity that hosts the
 * list, because the button casts it to Activity to set the result and finish.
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

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zalneno.smw.map.CityLocation;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places of a map screen (name, address, distance from the last fix). A row's "go here" returns the
 * place to the map screen (RESULT_OK, "point") and closes the list.
 */
public class PoiListAdapter extends BaseAdapter {
    public List<PoiInfo> dataList = new ArrayList<PoiInfo>();
    private final Context context;
    private final int layout;

    public PoiListAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        final PoiInfo poi = dataList.get(position);
        ((TextView) view.findViewById(R.id.tv_bike_station)).setText(poi.name);
        ((TextView) view.findViewById(R.id.tv_address)).setText(poi.address);
        // The distance is in metres. A negative value leaves the field blank; any other value is
        // rounded, e.g. 1234.6 shows "1235米".
        double distance = DistanceUtil.getDistance(CityLocation.latLng, poi.location);
        ((TextView) view.findViewById(R.id.tv_distance)).setText(distance < 0 ? "" : Math.round(distance) + "米");
        // A fresh listener is set on every bind, so the button of a recycled row returns the place
        // the row shows now, not the one it first showed.
        view.findViewById(R.id.iv_go_here).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).setResult(Activity.RESULT_OK, new Intent().putExtra("point", poi));
                ((Activity) context).finish();
            }
        });
        return view;
    }
}
