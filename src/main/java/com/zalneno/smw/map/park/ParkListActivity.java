/*
 * Shows a list of parking POIs handed over by the caller. setupList reads the "data" parcelable
 * list extra, which ParkControl fills from its nearby search, copies it into the adapter's list
 * and refreshes the view; the pull-to-refresh list only allows pulling from the start.
 */
package com.zalneno.smw.map.park;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.map.adapter.PoiListAdapter;
import com.zenvania.citysoft.R;

import java.util.ArrayList;

public class ParkListActivity extends BaseActivity {

    PullToRefreshListView listView;
    PoiListAdapter adapter;
    private ArrayList<PoiInfo> poiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet_list);
        setupList();
    }

    protected void setupList() {
        initTitleBar();
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new PoiListAdapter(this, R.layout.item_toilet);
        listView.setAdapter(adapter);
        poiList = getIntent().getParcelableArrayListExtra("data");
        adapter.dataList.clear();
        adapter.dataList.addAll(poiList);
        adapter.notifyDataSetChanged();
        // Ends any refresh state straight away because the list is already filled from the intent.
        listView.onRefreshComplete();
    }

    private void initTitleBar() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("停车场列表");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the list without setting a result, so ParkControl's onActivityResult
                // receives null data and returns.
                finish();
            }
        });
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

}
