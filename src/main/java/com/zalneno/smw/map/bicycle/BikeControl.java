/*
 * Public-bicycle map screen: when onFirstLocation supplies a position it requests nearby stations,
 * marks each station whose coordinates parse on the Baidu map, and shows the first station's
 * details in a bottom panel. selectedStation is the state the whole fragment shares. Marker taps,
 * the first nearby result and the results of the search screen (request code 2) or list screen
 * (request code 1) set it. showStationInfo renders it, and the go-here button and request code 1
 * use it as the target of a walking route search. That route comes back through
 * onGetWalkingRouteResult into routeOverlay, and the Back key first closes the popup menu, then
 * removes a drawn route. markerStationMap links each marker to its station and is rebuilt together
 * with the map overlays in addStationMarkers.
 */
package com.zalneno.smw.map.bicycle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.json.util.JsonUtil;
import com.android.http.HttpCallback;
import com.android.http.HttpClient;
import com.android.http.core.Request;
import com.android.http.core.RequestError;
import com.android.http.core.Response;
import com.android.util.EmojiManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.utils.ScreenUtil;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.map.AppConstants;
import com.zalneno.smw.map.BaseMapFragment;
import com.zalneno.smw.map.CityLocation;
import com.zalneno.smw.map.net.RequestBuilder;
import com.zalneno.smw.map.model.NearbyStationReq;
import com.zalneno.smw.map.model.NearbyStationResp;
import com.zalneno.smw.map.model.RequestBean;
import com.zalneno.smw.map.model.ResultHeadBody;
import com.zalneno.smw.ui.widget.MenuPopupWindow;
import com.zenvania.citysoft.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Handles its own view clicks, the route-plan search callbacks from routePlanSearch and the popup
 * menu's item clicks.
 */
public class BikeControl extends BaseMapFragment implements View.OnClickListener, OnGetRoutePlanResultListener, MenuPopupWindow.MenuItemListener {

    RelativeLayout stationInfoLayout;
    TextView searchView;
    ImageButton pullDownButton;
    ImageView goHereView;
    ImageButton locationButton;
    /**
     * Created in initMap against baiduMap; onGetWalkingRouteResult fills it, and onkeyDown treats
     * non-empty overlay options as "a route is on the map".
     */
    WalkingRouteOverlay routeOverlay;

    private View rootView;
    // 地图上的站点标记覆盖物<标记,站点信息>
    private HashMap<Marker, NearbyStationResp> markerStationMap = new HashMap<>();

    // 标记选中的站点
    NearbyStationResp selectedStation;
    // 自行车站点信息列表
    ArrayList<NearbyStationResp> stationList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept so findView can look up children; attachToRoot is false
        // because the fragment's container adds the returned view itself.
        rootView =  inflater.inflate(R.layout.fragment_bike, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        // initTitleView reads getView(), which is only non-null once onCreateView has returned
        // this root view.
        initTitleView();
        pullDownButton = (ImageButton) rootView.findViewById(R.id.ib_pull_down);
        goHereView = (ImageView) rootView.findViewById(R.id.iv_go_here);
        locationButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        searchView = (TextView) rootView.findViewById(R.id.tv_search);
        stationInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bike_station_info);
        pullDownButton.setOnClickListener(this);
        goHereView.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        searchView.setOnClickListener(this);

        // initMap runs last so the views it and onMapLoaded2 read (searchView, locationButton) are
        // already bound.
        initMap();
    }

    private void initTitleView() {
        titleView = new TitleView(getView());
        titleView.setTitleText("公共自行车");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popBack();
            }
        });
        titleView.setRightButtonEnabled(true);
        titleView.getRightButton().setBackgroundResource(R.drawable.btn_scanner_selector);

        // The cast assumes the title bar lays its buttons out in a LinearLayout; the scanner
        // button gets a fixed width of 50dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getRightButton().getLayoutParams();
        layoutParams.width = UIUtil.dip2px(getContext(), 50);
        titleView.getRightButton().setLayoutParams(layoutParams);
        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startScanner(mContext);
            }
        });
        titleView.setRightButtonEnabled(true);
        titleView.getRightButton2().setVisibility(View.VISIBLE);
        titleView.getRightButton2().setBackgroundResource(R.drawable.btn_menu_selector);
        // The second right button toggles the station menu popup: show when hidden, dismiss when
        // showing.
        titleView.getRightButton2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isMenuShowing()) {
                    showMenuPopup();
                } else {
                    dismissMenu();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the popup here keeps its window from staying on screen while the fragment is
        // paused.
        dismissMenu();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onLocationChanged() {
        // The search bar stays hidden until a location change is reported.
        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initMap() {
        super.initMap();
        routeOverlay = new WalkingRouteOverlay(baiduMap);
        // Registering this fragment routes the asynchronous result of walkingSearch to
        // onGetWalkingRouteResult.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    protected void onMapLoaded2() {
        super.onMapLoaded2();
        // Top padding of the search bar's height plus 10px keeps map content below the bar;
        // onOverlayToggled then places the location button.
        baiduMap.setPadding(0, searchView.getHeight() + 10, 0, 0);
        onOverlayToggled();
    }

    @Override
    protected void onMarkerClicked(Marker marker) {
        super.onMarkerClicked(marker);
        // 站点标记被点击处理
        selectedStation = (NearbyStationResp) markerStationMap.get(marker);
        if (selectedStation != null) {
            BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bike_station_selected);
            BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bike_station_normal);
            // Every station marker is repainted so the tapped one alone carries the selected icon
            // and all others the normal icon.
            Iterator iterator = markerStationMap.keySet().iterator();
            while (iterator.hasNext()) {
                Marker key = (Marker) iterator.next();
                if (marker.equals(key)) {
                    key.setIcon(selectedIcon);
                } else {
                    key.setIcon(normalIcon);
                }
            }
            showStationInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pull_down:
                stationInfoLayout.setVisibility(View.GONE);
                hideOverlay(stationInfoLayout, searchView);
                break;
            case R.id.iv_go_here:
                // Clearing removes the station markers before the walking route is requested; the
                // route itself is drawn later in onGetWalkingRouteResult.
                baiduMap.clear();
                stationInfoLayout.setVisibility(View.GONE);
                hideOverlay(stationInfoLayout, searchView);
                // 发起路线规划
                LatLng currLocation = CityLocation.currentLocation; // 当前位置经纬度坐标
                // Station coordinates arrive as strings and are parsed to doubles; the start point
                // is the shared current location.
                LatLng stationLocation = new LatLng(Double.parseDouble(selectedStation.getLat()),
                        Double.parseDouble(selectedStation.getLon()));

                WalkingRoutePlanOption option = new WalkingRoutePlanOption();
                PlanNode stNode = PlanNode.withLocation(currLocation);
                PlanNode enNode = PlanNode.withLocation(stationLocation);

                // The search runs asynchronously; nothing is drawn until the listener registered
                // in initMap receives the result.
                routePlanSearch.walkingSearch(option.from(stNode).to(enNode));
                break;
            case R.id.ib_location:
                final MyLocationConfiguration loncfg = baiduMap.getLocationConfigeration();
                MyLocationConfiguration.LocationMode mode = loncfg.locationMode;
                // Flips between the two modes: COMPASS becomes NORMAL, and any other mode becomes
                // COMPASS.
                MyLocationConfiguration.LocationMode locationMode = mode.equals(MyLocationConfiguration.LocationMode.COMPASS) ?
                        MyLocationConfiguration.LocationMode.NORMAL : MyLocationConfiguration.LocationMode.COMPASS;
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        locationMode, true, null));  //这里的可以是自定义的覆盖物
                break;
            case R.id.tv_search:
                // Request code 2 selects the "station switch" branch in onActivityResult.
                IntentHelper.startForResult(this, BikeStationSearchActivity.class, "SEARCH_TYPE", "BIKE_STATION", 2);
                break;
        }
    }

    private MenuPopupWindow menuPopup;

    private void showMenuPopup() {

        if (menuPopup == null) {
            // The popup is built once and reused; its width is 8/20 of the screen, e.g. 1080px
            // wide gives 432px.
            menuPopup = new MenuPopupWindow(
                    ScreenUtil.getScreenWidth(getContext()) * 8 / 20,
                    WindowManager.LayoutParams.WRAP_CONTENT, LayoutInflater
                    .from(getContext()).inflate(R.layout.popupwindow_menu,
                            null), this);

            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setOutsideTouchable(false);
        }

        // An x offset of the full screen width pushes the dropdown toward the right edge under the
        // menu button.
        menuPopup.showAsDropDown(titleView.getRightButton2(),
                ScreenUtil.getScreenWidth(getContext()), 0);
    }

    private boolean isMenuShowing() {
        return menuPopup != null && menuPopup.isShowing();
    }

    private void dismissMenu() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    @Override
    public void onMenuItemClick(int position) {
        Intent intent = new Intent();
        switch (position) {
            case R.id.tv_borrow_record:
                //借车详情
                if (AppStateUtil.isLoggedIn()) {
                    // The borrow record screen is opened only for a logged-in user; otherwise the
                    // login screen is shown instead.
                    intent.setClass(getContext(), BikeBorrowRecordActivity.class);
                    startActivity(intent);
                } else {
                    IntentHelper.gotoLogin(getContext());
                }
                break;
            case R.id.tv_borrow_helpTips:
                dismissMenu();
                new BorrowNoticeDialog(getContext()).show();
                break;
            case R.id.tv_borrow_list:
                // The current station list goes to the list screen under STATION_INFO; request
                // code 1 selects the route planning branch in onActivityResult.
                IntentHelper.startForResult(this, BikeStationListActivity.class, "STATION_INFO", stationList, 1);
                break;
        }
    }

    @Override
    protected void onFirstLocation(LatLng currentPosition) {
        // Coordinates are sent as decimal strings, with the site name and radius given as fixed
        // string values.
        NearbyStationReq requestBody = new NearbyStationReq();
        requestBody.setLat("" + currentPosition.latitude);
        requestBody.setLng("" + currentPosition.longitude);
        requestBody.setSiteName("%");
        requestBody.setRadius("2000");

        RequestBean requestBean = new RequestBean();
        requestBean.setBody(requestBody);
        showLoadingDialog();
        HttpClient.send(RequestBuilder.build(AppConstants.NEARBY_STATION, requestBean),
                new HttpCallback() {

                    @Override
                    public void onSuccess(Request request, Response respone) {
                        dismissLoadingDialog();
                        // The raw body is wrapped so isResponseRight can judge success before the
                        // payload is parsed as a station list.
                        ResultHeadBody resultHeadBody = new ResultHeadBody(respone.getBody());

                        if (resultHeadBody.isResponseRight()) {
                            // 请求成功，解析返回数据
                            stationList = (ArrayList) JsonUtil.toList(resultHeadBody.getBody(), NearbyStationResp.class);

                            if (stationList == null || stationList.size() == 0) {
                                // 无附近自行车信息
                                ToastUtil.show("未查找到任何结果", mContext);
                                return;
                            }

                            // The first result becomes the selection, matching addStationMarkers,
                            // which gives the first added marker the selected icon; the panel is
                            // filled only while the fragment is attached.
                            selectedStation = stationList.get(0);
                            // 显示站点信息
                            if(!isDetached()){
                                showStationInfo();
                            }

                            // 地图上添加站点标记
                            addStationMarkers(stationList);
                        } else {
                            // 相应失败
                            ToastUtil.show(mContext, "未查找到任何结果");
                        }
                    }

                    @Override
                    public void onError(Request request, RequestError error) {
                        dismissLoadingDialog();
                        // Network errors are only logged; the user sees no message, and
                        // stationList keeps its earlier value.
                        EmojiManager.log(error.getMessage());
                    }
                });
    }

    /**
     * 显示站点信息
     */
    private void showStationInfo() {
        // Does nothing until the views are bound and a station is selected.
        if (stationInfoLayout != null && selectedStation != null) {
            TextView stationNameView = (TextView) stationInfoLayout.findViewById(R.id.tv_bike_station);
            TextView distanceView = (TextView) stationInfoLayout.findViewById(R.id.tv_distance);
            TextView addressView = (TextView) stationInfoLayout.findViewById(R.id.tv_address);
            TextView availableCountView = (TextView) stationInfoLayout.findViewById(R.id.tv_available_count);
            TextView spaceCountView = (TextView) stationInfoLayout.findViewById(R.id.tv_empty_count);

            stationNameView.setText(selectedStation.getSiteName());

            // If parsing fails, distance stays 0 and the panel shows "0.0米".
            double distance = 0;
            try {
                distance = Double.parseDouble(selectedStation.getDistance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // From 1000 up the distance is shown in kilometres to two places, rounded half up:
            // 1534.6 gives 1.53公里, 2000 gives 2.0公里, and 845.678 stays in metres as 845.68米.
            if (distance >= 1000) {
                distanceView.setText(new BigDecimal(distance / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里");
            } else {
                distanceView.setText(new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "米");
            }
            // The address line is filled from the site number field.
            addressView.setText(selectedStation.getSiteNo());
            try {
                // "12.0" is shown as "12", and the empty-space count is truncated by the int cast,
                // e.g. 3.7 shows 3; any exception here leaves the earlier texts in place.
                availableCountView.setText(selectedStation.getDevLeft().replace(".0", ""));
                spaceCountView.setText("" + (int) selectedStation.getEmptyDev());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The panel and search view are passed so the shared overlay handling can show the
            // station panel.
            showOverlay(stationInfoLayout, searchView);
        }
    }

    /**
     * 地图上的添加站点标记
     */
    private void addStationMarkers(List<NearbyStationResp> stationList) {
        BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bike_station_normal);
        BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bike_station_selected);
        // isFirst flips only after a station's coordinates parse, so the selected icon goes to the
        // first station that actually gets a marker.
        boolean isFirst = true;
        markerStationMap.clear();
        // Removes every overlay, including a drawn walking route, so the map holds only the new
        // markers afterwards.
        baiduMap.clear();
        for (NearbyStationResp station : stationList) {
            try {
                LatLng position = new LatLng(Double.parseDouble(station.getLat()), Double.parseDouble(station.getLon()));
                // 设置自行车站点信息到覆盖物标记Marker
                MarkerOptions markerOptions;
                if (isFirst) {
                    markerOptions = new MarkerOptions().position(position).icon(selectedIcon);
                    isFirst = false;
                } else {
                    markerOptions = new MarkerOptions().position(position).icon(normalIcon);
                }
                Marker marker = (Marker) (baiduMap.addOverlay(markerOptions));

                markerStationMap.put(marker, station);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A screen closed without a result intent changes nothing.
        if (data == null) {
            return;
        }

        // Both request codes return a station list; the first entry becomes the selection and the
        // list replaces stationList before resultCode is checked.
        ArrayList stationList = data.getParcelableArrayListExtra("STATION_INFO");
        if (stationList == null || stationList.size() == 0) {
            return;
        } else {
            this.stationList = stationList;
            selectedStation = (NearbyStationResp) stationList.get(0);
        }

        switch (requestCode) {
            // Same steps as the go-here button: clear the map, hide the panel, then request a
            // walking route to the selected station.
            case 1: // 路线规划
                if (resultCode == Activity.RESULT_OK) {
                    if (selectedStation != null) {
                        baiduMap.clear();
                        stationInfoLayout.setVisibility(View.GONE);
                        hideOverlay(stationInfoLayout, searchView);
                        // 发起路线规划
                        LatLng currLocation = CityLocation.currentLocation; // 当前位置经纬度坐标
                        LatLng stationLocation = new LatLng(Double.parseDouble(selectedStation.getLat()),
                                Double.parseDouble(selectedStation.getLon()));

                        WalkingRoutePlanOption option = new WalkingRoutePlanOption();
                        PlanNode stNode = PlanNode.withLocation(currLocation);
                        PlanNode enNode = PlanNode.withLocation(stationLocation);
                        routePlanSearch.walkingSearch(option.from(stNode).to(enNode));
                    }
                }
                break;
            case 2: // 自行车站点切换
                if (resultCode == Activity.RESULT_OK) {
                    if (selectedStation != null) {
                        // 显示站点信息
                        showStationInfo();
                    }

                    // 地图上添加站点标记
                    addStationMarkers(stationList);

                    // After the markers are rebuilt, the camera animates to the selected station
                    // at zoom level 16.
                    LatLng stationLocation = new LatLng(Double.parseDouble(selectedStation.getLat()),
                            Double.parseDouble(selectedStation.getLon()));
                    //地图移到选中站点
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(stationLocation).zoom(16f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                }
                break;
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes Back: first to close an open menu, then to remove a drawn route;
        // otherwise false lets normal Back handling continue.
        if (keyCode == keyEvent.KEYCODE_BACK) {
            if (isMenuShowing()) {
                dismissMenu();
                return true;
            } else if (routeOverlay != null && routeOverlay.getOverlayOptions() != null && routeOverlay.getOverlayOptions().size() != 0) {
                // The data is cleared before removal so the option-size check above is no longer
                // met on the next Back press.
                routeOverlay.setData(null);
                routeOverlay.removeFromMap();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onOverlayToggled() {
        // The location button is pinned bottom-left, 60px from the left edge and 120px above the
        // station panel when the panel is visible; e.g. a 300px panel gives a bottom margin of
        // 420px, a hidden one 120px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int stationInfoViewHeight = 0;
        if (stationInfoLayout.getVisibility() == View.VISIBLE) {
            stationInfoViewHeight = stationInfoLayout.getHeight();
        }
        params.setMargins(60, 0, 0, stationInfoViewHeight + 120);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        locationButton.setLayoutParams(params);
        locationButton.setVisibility(View.VISIBLE);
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

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // A null result or any error code shows a toast and stops, so only NO_ERROR results go
        // further.
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // While a route is shown, station marker taps still select the station; other marker
            // taps go to the route overlay.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (markerStationMap.containsKey(marker)) {
                        onMarkerClicked(marker);
                        return true;
                    }
                    return routeOverlay.onMarkerClick(marker);
                }
            });
            // Only the first route line is drawn, and the camera zooms to fit it.
            routeOverlay.setData(walkingRouteResult.getRouteLines().get(0));
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
            LatLng currLocation = CityLocation.currentLocation;
        }
    }

    /**
     * Left empty because this fragment only starts walking searches, so the other route result
     * types are never requested.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
