/*
 * Shows the toilet POIs passed in the "data" extra as a pull-to-refresh list. The list is filled
 * once in `onCreate`, and the refresh state is completed immediately. No refresh listener is set,
 * so pulling does not reload anything. The back button finishes the activity.
 */
package com.zalneno.smw.map.toilet;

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

public class ToiletListActivity extends BaseActivity{
    PullToRefreshListView listView;
    PoiListAdapter adapter;
    private ArrayList<PoiInfo> toilets;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet_list);
        initListView();
    }
    protected void initListView() {
        initTitleView();
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Pull-from-start mode only.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new PoiListAdapter(this, R.layout.item_toilet);
        listView.setAdapter(adapter);

        // The caller must supply the "data" extra, because `addAll` on a null list throws a
        // `NullPointerException`.
        toilets=getIntent().getParcelableArrayListExtra("data");
        adapter.dataList.clear();
        adapter.dataList.addAll(toilets);
        adapter.notifyDataSetChanged();
        // Ends any refresh indicator now that the data is already in place.
        listView.onRefreshComplete();
    }

    private void initTitleView() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText("公共厕所列表");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
