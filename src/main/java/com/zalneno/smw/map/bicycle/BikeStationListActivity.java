/*
 * Lists the bicycle stations that the map fragment passes under the STATION_INFO extra, shown
 * through BikeStationAdapter with an empty-list text when there are none. The adapter works
 * directly on that list, and loadNearbyStations clears and refills it in place. That method
 * requests stations around CityLocation.currentLocation with the same fixed parameters as the map
 * fragment. It is reached only through the pull-to-refresh listener, while the list's pull mode is
 * set to DISABLED at setup.
 */
package com.zalneno.smw.map.bicycle;

import android.os.Bundle;
import android.view.View;

import com.json.util.JsonUtil;
import com.android.http.HttpCallback;
import com.android.http.HttpClient;
import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.android.http.core.Response;
import com.android.util.EmojiManager;
import com.baidu.mapapi.model.LatLng;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.CityLocation;
import com.zalneno.smw.map.adapter.BikeStationAdapter;
import com.zalneno.smw.map.net.RequestBuilder;
import com.zalneno.smw.map.model.NearbyStationReq;
import com.zalneno.smw.map.model.NearbyStationResp;
import com.zalneno.smw.map.model.RequestBean;
import com.zalneno.smw.map.model.ResultHeadBody;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自行车借车列表
 */
public class BikeStationListActivity extends BaseActivity implements View.OnClickListener {

    BikeStationAdapter adapter;
    PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_station_list);
        initViews();
    }

    protected void initViews() {

        initTitleBar();

        // A missing extra becomes an empty list so the adapter always gets a non-null dataList.
        ArrayList stationList = getIntent().getParcelableArrayListExtra("STATION_INFO");

        if (stationList == null) {
            stationList = new ArrayList();
        }

        // 初始化下拉列表控件
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);//关闭下拉刷新
        // The listener is attached although pull mode is DISABLED just above; it is the only
        // caller of loadNearbyStations.
        listView.setOnRefreshListener(refreshListener);
        adapter = new BikeStationAdapter(this, R.layout.item_bike_station);
        // The adapter uses the same list object that came from the intent, so later clear/addAll
        // calls change it in place.
        adapter.dataList = stationList;
        // An empty starting list turns on the adapter's empty view with the listEmpty text.
        if (adapter.dataList.isEmpty()) {
            adapter.showEmptyView = true;
            adapter.setEmptyTextRes(R.string.listEmpty);
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initTitleBar() {
        // The title bar is looked up from the window's decor view, which contains the content view
        // set in onCreate.
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText(getString(R.string.title_borrow_list));
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightButtonEnabled(true);
        titleView.getRightButton().setBackgroundResource(R.drawable.btn_scanner_selector);
        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner, as the map screen's scanner button does.
                IntentHelper.startScanner(BikeStationListActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 下拉刷新监听器
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            //刷新
            loadNearbyStations();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            //刷新
            loadNearbyStations();
        }
    };

    /**
     * 根据当前位置获取数据并加载到adapter
     */
    private void loadNearbyStations(){

        showLoadingDialog();
        // Without a known location, latitude and longitude are sent as empty strings instead of
        // failing.
        LatLng userLocation = CityLocation.currentLocation; // 当前位置经纬度坐标

        NearbyStationReq requestBody = new NearbyStationReq();
        requestBody.setLat(userLocation == null ? "" : (userLocation.latitude + ""));
        requestBody.setLng(userLocation == null ? "" : (userLocation.longitude + ""));
        requestBody.setSiteName("%");
        requestBody.setRadius("2000");

        RequestBean requestBean = new RequestBean();
        requestBean.setBody(requestBody);

        HttpClient.send(RequestBuilder.build(AppConstants.NEARBY_STATION, requestBean),
                new HttpCallback() {

                    @Override
                    public void onSuccess(Request request, Response respone) {
                        ResultHeadBody resultHeadBody = new ResultHeadBody(respone.getBody());

                        // A failed response or an empty result both clear the list and show the
                        // empty text; only a non-empty result replaces the entries.
                        if (resultHeadBody.isResponseRight()) {
                            List<NearbyStationResp> list = JsonUtil.toList(resultHeadBody.getBody(), NearbyStationResp.class);

                            if(list == null || list.size() == 0){
                                adapter.showEmptyView = true;
                                // 相应成功无结果
                                EmojiManager.log("BikeStationListActivity",resultHeadBody.RTN_MSG);
                                adapter.dataList.clear();
                                adapter.setEmptyTextRes(R.string.listEmpty);
                                adapter.notifyDataSetChanged();
                            } else {
                                // 请求成功解析返回数据加载到适配器
                                adapter.dataList.clear();
                                adapter.dataList.addAll(list);
                                adapter.notifyDataSetChanged();
                                adapter.showEmptyView = false;
                            }
                        } else {
                            EmojiManager.log("BikeStationListActivity",resultHeadBody.RTN_MSG);
                            adapter.dataList.clear();
                            adapter.setEmptyTextRes(R.string.listEmpty);
                            adapter.notifyDataSetChanged();
                            adapter.showEmptyView = true;
                        }
                        // Both branches end by stopping the refresh indicator and closing the
                        // loading dialog opened at the start of the request.
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Request request, RequestError error) {
                        // A network error also stops the refresh and empties the list, showing the
                        // listEmpty text.
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                        adapter.dataList.clear();
                        adapter.setEmptyTextRes(R.string.listEmpty);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected String statisticalPageCode() {
        // Both statistical page methods return null for this screen.
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
