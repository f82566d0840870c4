/*
 * Lets the user search Baidu map POIs by keyword near the current city location and pick one. The
 * pick then starts a second lookup chosen by the SEARCH_TYPE intent extra. BIKE_STATION sends an
 * HTTP request to NEARBY_STATION_API; PARK and TOILET run another Baidu nearby search around the
 * chosen POI with a fixed keyword. Each second lookup hands its list back to the caller as the
 * STATION_INFO extra and finishes the activity. The fields adapter, poiSearch and searchType are
 * shared by the two search stages. poiSearch always holds the instance created by the latest
 * search, and that is the one onDestroy destroys.
 */
package com.zalneno.smw.map.bicycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.http.HttpCallback;
import com.android.http.HttpClient;
import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.android.http.core.Response;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.CityLocation;
import com.zalneno.smw.map.adapter.PoiAdapter;
import com.zalneno.smw.map.net.RequestBuilder;
import com.zalneno.smw.map.model.NearbyStationReq;
import com.zalneno.smw.map.model.NearbyStationResp;
import com.zalneno.smw.map.model.RequestBean;
import com.zalneno.smw.map.model.ResultHeadBody;
import com.zenvania.citysoft.R;

import java.util.ArrayList;

/**
 * 自行车站点及停车点搜索界面
 */
public class BikeStationSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    EditText searchEdit;
    /**
     * Replaced with a new PoiSearch by every searchPoi or searchNearbyPoi call; each instance
     * delivers its results to its own anonymous listener.
     */
    PoiSearch poiSearch;
    /**
     * Backs the result list; keyword searches overwrite its dataList and toggle showEmptyView.
     */
    PoiAdapter adapter;
    PullToRefreshListView searchResultList;
    private String searchType; //搜索类型（自行车站点、停车点、公共厕所）
    private PoiInfo selectedPoi; //选择的地点对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_station_search);
        initView();
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    protected void initView() {
        initTitleView();
        // The same SEARCH_TYPE value is read again in onItemClick to pick the follow-up search; a
        // value other than the three cases leaves the edit box without a hint.
        searchType = getIntent().getStringExtra("SEARCH_TYPE");
        searchEdit = (EditText) findViewById(R.id.et_search);
        //根据类型选择
        switch (searchType) {
            case "BIKE_STATION": //自行车站点搜索
                searchEdit.setHint(R.string.search_station_hint);
                break;
            case "PARK": //停车点搜索
                searchEdit.setHint(R.string.search_park_hint);
                break;
            case "TOILET": //厕所搜索
                searchEdit.setHint(R.string.search_toilet_hint);
                break;
        }
        // Only the keyboard's search action is handled and consumed by returning true; other
        // actions return false so default handling continues. An empty box shows a toast instead
        // of searching.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        // The adapter and item listener are attached on each submit rather than in
                        // initView, so the list has no adapter until the first non-empty search.
                        searchResultList.setAdapter(adapter);
                        searchResultList.setOnItemClickListener(BikeStationSearchActivity.this);
                        searchPoi(searchEdit.getText().toString());
                    } else {
                        ToastUtil.showToast(BikeStationSearchActivity.this, BikeStationSearchActivity.this.getBaseContext().getString(R.string.input_search_hint));
                    }
                    return true;
                }
                return false;
            }
        });
        // Assigned after the editor listener is set; the listener only reads this field when the
        // user submits, which is after initView has returned.
        searchResultList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Pull gestures are disabled, so the list changes only through the searches in this class.
        searchResultList.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new PoiAdapter(this, R.layout.item_address);
    }

    /**
     * 初始化titlebar
     */
    private void initTitleView() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("站点搜索");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideSoftInput only acts while some view still has focus and the input method is
                // active.
                BikeStationSearchActivity.this.finish();
                hideSoftInput();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }

    /**
     * Searches the keyword around CityLocation.latLng, within 5000 m, nearest first, up to 30
     * results on page 0. Results arrive later in onGetPoiResult, which fills the adapter and
     * closes the loading dialog opened here.
     */
    private void searchPoi(String keyword) {
        showLoadingDialog();
        // 初始化搜索模块
        poiSearch = PoiSearch.newInstance();
        // 搜索结果监听
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                //获取POI检索结果
                if (result == null || result.getAllPoi() == null) {
                    //未找到结果
                    adapter.dataList.clear();
                    adapter.notifyDataSetChanged();
                    adapter.showEmptyView = true;   //设置空集合提示
                    adapter.setEmptyHint(R.string.listEmpty);
                    searchResultList.onRefreshComplete();
                    dismissLoadingDialog();
                    return;
                }
                adapter.showEmptyView = false;
                // Clearing before addAll makes every search replace the previous results instead
                // of appending to them.
                adapter.dataList.clear();
                adapter.dataList.addAll(result.getAllPoi());
                adapter.notifyDataSetChanged();
                searchResultList.onRefreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                //获取Place详情页检索结果
                searchResultList.onRefreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.sortType(PoiSortType.distance_from_near_to_far)
                .keyword(keyword)
                .radius(5000)
                .location(CityLocation.latLng)
                .pageCapacity(30)
                .pageNum(0);
        poiSearch.searchNearby(option);
    }

    /**
     * 周边一定范围内站点请求
     *
     * @param poi
     */
    private void searchNearbyStations(PoiInfo poi) {
        showLoadingDialog();
        NearbyStationReq req = new NearbyStationReq();
        req.setLat(poi.location.latitude + "");
        req.setLng(poi.location.longitude + "");
        req.setSiteName("%");
        req.setRadius("2000");
        RequestBean<NearbyStationReq> reqBean = new RequestBean<>();
        reqBean.setBody(req);
        HttpClient.send(RequestBuilder.build(AppConstants.NEARBY_STATION_API, reqBean), new HttpCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                ResultHeadBody header = new ResultHeadBody(response.getBody());
                if (header.isResponseRight()) {
                    // The result is cast to ArrayList because putParcelableArrayListExtra only
                    // accepts an ArrayList.
                    ArrayList<NearbyStationResp> sites = (ArrayList<NearbyStationResp>) JSON.parseArray(header.getBody(), NearbyStationResp.class);
                    if (sites != null && sites.size() > 0) {
                        //返回查询到的站点列表
                        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("STATION_INFO", sites));
                        BikeStationSearchActivity.this.finish();
                    } else {
                        //未找到结果
                        ToastUtil.showToast(BikeStationSearchActivity.this, "未查找到任何结果");
                    }
                } else {
                    ToastUtil.showMessage(header.RTN_MSG, BikeStationSearchActivity.this);
                }
                // Runs for every HTTP success callback, including error headers and empty lists,
                // so the loading dialog closes on each of those paths.
                searchResultList.onRefreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request request, RequestError error) {
                dismissLoadingDialog();
                searchResultList.onRefreshComplete();
            }
        });
    }

    /**
     * 周边停车点、公共厕所请求
     *
     * @param poi
     * @param type 停车点/公共厕所
     */
    private void searchNearbyPoi(PoiInfo poi, String type) {
        poiSearch = PoiSearch.newInstance();
        showLoadingDialog();
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                dismissLoadingDialog();
                searchResultList.onRefreshComplete();
                // With no result the activity finishes without calling setResult, so the caller
                // receives no STATION_INFO list.
                if (result == null || result.getAllPoi() == null) {
                    //未找到结果
                    ToastUtil.showToast(BikeStationSearchActivity.this, "未查找到任何结果");
                    BikeStationSearchActivity.this.finish();
                } else {
                    //为请求结果设置展示结果集
                    ArrayList<PoiInfo> poiInfos = (ArrayList<PoiInfo>) result.getAllPoi();
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("STATION_INFO", poiInfos));
                    BikeStationSearchActivity.this.finish();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.sortType(PoiSortType.distance_from_near_to_far)
                .keyword(type)
                .radius(5000)
                .location(poi.location)
                .pageCapacity(20)
                .pageNum(0);
        poiSearch.searchNearby(option);
    }

    /**
     * Stores the tapped POI in selectedPoi and routes it by searchType. A missing type stops here,
     * and an unknown type matches no case and does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //选择列表中的点
        selectedPoi = (PoiInfo) parent.getAdapter().getItem(position);
        //如果搜索类型未设置
        if (TextUtils.isEmpty(searchType)) {
            return;
        }
        //根据类型选择
        switch (searchType) {
            case "BIKE_STATION": //自行车站点搜索
                searchNearbyStations(selectedPoi);
                break;
            case "PARK": //停车点搜索
                // The keyword sent to Baidu is the Chinese word for parking lot here and for
                // public toilet in the TOILET case.
                searchNearbyPoi(selectedPoi, "停车场");
                break;
            case "TOILET": //厕所搜索
                searchNearbyPoi(selectedPoi, "公共厕所");
                break;
        }
    }

    /**
     * Hides the keyboard using the focused view's window token; without a focused view there is no
     * token, so nothing happens.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
}
