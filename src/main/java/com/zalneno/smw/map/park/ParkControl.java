/*
 * Fragment that finds parking lots around the user on a Baidu map and routes to one by car. The
 * first location fix starts a nearby search whose results fill poiList, become markers tracked in
 * markerPoiMap, and make the nearest one selectedPoi, shown in the info panel. Marker taps, picks
 * from ParkListActivity and results from the search screen change selectedPoi; the go-here button
 * or a list pick requests a driving route, which onGetDrivingRouteResult draws through
 * drivingOverlay. initMap must have run before any route request, since it creates the overlay and
 * registers this fragment for route results.
 */
package com.zalneno.smw.map.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.map.BaseMapFragment;
import com.zalneno.smw.map.CityLocation;
import com.zalneno.smw.map.bicycle.BikeStationSearchActivity;
import com.zenvania.citysoft.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParkControl extends BaseMapFragment implements View.OnClickListener, OnGetRoutePlanResultListener {

    private View rootView;
    /**
     * Latest nearby-search results; the title bar's list button sends them to ParkListActivity,
     * and the list stays empty until the first search returns.
     */
    private ArrayList<PoiInfo> poiList = new ArrayList<>();
    /**
     * Maps each marker drawn by showPoiMarkers to its POI so taps can find the park; it is rebuilt
     * on every redraw, and markers from other overlays are never put in it.
     */
    private HashMap<Marker, PoiInfo> markerPoiMap = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_park, container, false);
        return rootView;
    }

    /**
     * Info panel for selectedPoi; its visibility also decides how high the location button sits.
     */
    RelativeLayout bikeStationInfo;
    ImageButton pullDownButton;
    ImageView goHereView;
    ImageButton locationButton;
    TextView searchText;

    @Override
    protected void findView() {
        initTitleBar();
        bikeStationInfo = (RelativeLayout) rootView.findViewById(R.id.rl_bike_station_info);
        pullDownButton = (ImageButton) rootView.findViewById(R.id.ib_pull_down);
        goHereView = (ImageView) rootView.findViewById(R.id.iv_go_here);
        locationButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        searchText = (TextView) rootView.findViewById(R.id.tv_search);
        pullDownButton.setOnClickListener(this);
        goHereView.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        // Runs after the views are bound, creating drivingOverlay and hooking up route results.
        initMap();
    }

    private void initTitleBar() {
        titleView = new TitleView(this.getView());
        titleView.setTitleText("停车场");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });

        titleView.setRightButtonEnabled(true);
        titleView.getRightButton().setBackgroundResource(R.drawable.btn_list_selector);

        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list with the current results; a pick comes back to onActivityResult
                // under REQUEST_CODE_PLACE_LIST.
                Intent intent = new Intent(getContext(), ParkListActivity.class);
                intent.putParcelableArrayListExtra("data", poiList);
                startActivityForResult(intent, REQUEST_CODE_PLACE_LIST);
            }
        });
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Back first removes a shown route and consumes the key; only when no route is drawn does
        // it return false so the back press goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drivingOverlay != null && drivingOverlay.getOverlayOptions() != null && drivingOverlay.getOverlayOptions().size() != 0) {
                drivingOverlay.setData(null);
                drivingOverlay.removeFromMap();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // poiSearch exists only after onFirstLocation, so a fragment destroyed before any fix has
        // nothing to release.
        if(poiSearch != null) {
            poiSearch.destroy();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onLocationChanged() {
        // The search entry stays hidden until a location is known.
        searchText.setVisibility(View.VISIBLE);
    }

    DrivingRouteOverlay drivingOverlay;
    @Override
    protected void initMap() {
        super.initMap();
        drivingOverlay = new DrivingRouteOverlay(baiduMap);
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }
    PoiSearch poiSearch;
    @Override
    protected void onMapLoaded2() {
        super.onMapLoaded2();

        // Top padding of the search bar height plus 10 px keeps the map's own controls clear of
        // the bar; the height is read here, after the map has loaded, rather than when the views
        // are bound.
        baiduMap.setPadding(0, searchText.getHeight() + 10,
                0, 0);
        onOverlayToggled();
    }

    @Override
    protected void onOverlayToggled() {
        super.onOverlayToggled();
        // The location button sits 120 px above the bottom, raised by the panel's height while the
        // panel shows: a 300 px panel gives a 420 px bottom margin, a hidden one 120.
        int bottomMargin = 120;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int tempHeight = bikeStationInfo.getVisibility() == View.VISIBLE ? bikeStationInfo.getHeight() : 0;
        params.setMargins(60, 0, 0, tempHeight + bottomMargin);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        locationButton.setLayoutParams(params);
        locationButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMarkerClicked(Marker marker) {
        super.onMarkerClicked(marker);
        // Markers outside markerPoiMap, such as route markers, yield null and are ignored here.
        selectedPoi = markerPoiMap.get(marker);
        if(selectedPoi != null) {
            BitmapDescriptor bdSelected = BitmapDescriptorFactory.fromResource(R.drawable.ic_park_selected);
            BitmapDescriptor bdNormal = BitmapDescriptorFactory.fromResource(R.drawable.ic_park_normal);

            // Gives the tapped marker the selected icon and every other park marker the normal
            // one, then shows the park's details.
            for (Marker m : markerPoiMap.keySet()) {
                if (marker.equals(m)) {
                    m.setIcon(bdSelected);
                } else {
                    m.setIcon(bdNormal);
                }
            }
            updateStationInfo();
        }
    }

    PoiInfo selectedPoi;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pull_down:
                bikeStationInfo.setVisibility(View.GONE);
                hideOverlay(bikeStationInfo, searchText);
                break;
            case R.id.iv_go_here:
                // Clears every overlay, park markers included, hides the panel and asks for a
                // driving route from the current location to selectedPoi; the answer arrives in
                // onGetDrivingRouteResult.
                baiduMap.clear();
                bikeStationInfo.setVisibility(View.GONE);
                hideOverlay(bikeStationInfo, searchText);
                LatLng ptStart = null; // 起始地点
                ptStart = CityLocation.currentLatLng;
                LatLng ptEnd = null;   // 终止地点
                ptEnd = new LatLng(selectedPoi.location.latitude, selectedPoi.location.longitude);

                PlanNode stNode = PlanNode.withLocation(ptStart);
                PlanNode enNode = PlanNode.withLocation(ptEnd);

                routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
                break;
            case R.id.ib_location:
                MyLocationConfiguration.LocationMode locationMode;
                // Toggles the location display: COMPASS goes to NORMAL and any other mode goes to
                // COMPASS, with direction shown and the default location icon.
                if(baiduMap.getLocationConfigeration().locationMode.equals(MyLocationConfiguration.LocationMode.COMPASS)) {
                    locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                } else {
                    locationMode = MyLocationConfiguration.LocationMode.COMPASS;
                }
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
                break;
            case R.id.tv_search:
                // Opens the search screen in park mode under request code 2, handled in
                // onActivityResult.
                IntentHelper.startForResult(this, BikeStationSearchActivity.class, "SEARCH_TYPE", "PARK", 2);
                break;
        }
    }
    /**
     * Request code for ParkListActivity, kept apart from the search screen's code 2.
     */
    public final static int REQUEST_CODE_PLACE_LIST = 101;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without a result intent brings null data, so both branches are skipped.
        if(data == null) {
            return;
        }
        // The list branch does not look at resultCode; any returned intent with a "point" extra
        // becomes the new selection and starts a route, as the go-here button does.
        if(REQUEST_CODE_PLACE_LIST == requestCode) {
            LatLng ptStart = null; // 起始地点
            ptStart = CityLocation.currentLatLng;
            if(data != null) {
                if(data.getParcelableExtra("point") != null) {
                    selectedPoi = data.getParcelableExtra("point");
                    LatLng ptEnd = null;   // 终止地点
                    baiduMap.clear();
                    bikeStationInfo.setVisibility(View.GONE);
                    hideOverlay(bikeStationInfo, searchText);
                    ptEnd = new LatLng(selectedPoi.location.latitude, selectedPoi.location.longitude);
                    PlanNode stNode = PlanNode.withLocation(ptStart);
                    PlanNode enNode = PlanNode.withLocation(ptEnd);

                    routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                }
            }
        } else if(requestCode == 2) {
            // Search results replace the markers, the first becomes selected and fills the panel,
            // and the map animates to it at zoom 16; an empty or missing list changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<PoiInfo> temp = data.getParcelableArrayListExtra("STATION_INFO");
                if(temp == null || temp.size() == 0) {
                    return;
                }
                selectedPoi = temp.get(0);
                if(selectedPoi != null) {
                    updateStationInfo();
                }
                showPoiMarkers(temp);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(selectedPoi.location).zoom(16.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Any failure shows a toast; null and ambiguous-address results then stop, and other error
        // codes fall past the success block, so nothing is drawn for them.
        if (drivingRouteResult == null
                || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();

        }
        if (drivingRouteResult == null || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // While a route is shown, park marker clicks still select the park; other marker
            // clicks go to the overlay.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (markerPoiMap.containsKey(marker)) {
                        onMarkerClicked(marker);
                        return true;
                    }
                    return drivingOverlay.onMarkerClick(marker);
                }
            });
            // Only the first returned route line is drawn, and zoomToSpan fits the camera to it.
            drivingOverlay.setData(drivingRouteResult.getRouteLines().get(0));
            drivingOverlay.addToMap();
            drivingOverlay.zoomToSpan();
            LatLng ptStart = CityLocation.currentLatLng;
        }
    }
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    protected void onFirstLocation(LatLng location) {
        // Searches once per first fix for "停车场" (parking lot) within 5000 m, nearest first, taking
        // page 0 with up to 50 results; the loading dialog closes in the callback.
        poiSearch = PoiSearch.newInstance();
        showLoadingDialog();
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                dismissLoadingDialog();
                // A null result or POI list shows a toast and leaves poiList as it was; an empty
                // list clears poiList and draws nothing.
                if (poiResult == null || poiResult.getAllPoi() == null) {
                    ToastUtil.show(mContext, "未查找到任何结果");
                } else {
                    poiList.clear();
                    poiList.addAll(poiResult.getAllPoi());
                    if (poiList.size() > 0) {
                        // Results are sorted by distance, so index 0 is the nearest lot and
                        // matches the marker that showPoiMarkers draws as selected.
                        selectedPoi = poiList.get(0);
                        updateStationInfo();

                        showPoiMarkers(poiList);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);
        PoiNearbySearchOption searchOption = new PoiNearbySearchOption();
        searchOption.sortType(PoiSortType.distance_from_near_to_far).keyword("停车场").radius(5000)
                .location(location).pageCapacity(50).pageNum(0);
        poiSearch.searchNearby(searchOption);
    }

    private void updateStationInfo() {
        // Does nothing before the views exist or while no park is selected.
        if(bikeStationInfo == null || selectedPoi == null) {
            return;
        }
        TextView tv = (TextView) bikeStationInfo.findViewById(R.id.tv_bike_station);
        TextView tvDistance = (TextView) bikeStationInfo.findViewById(R.id.tv_distance);
        TextView tvAddress = (TextView) bikeStationInfo.findViewById(R.id.tv_address);

        tv.setText(selectedPoi.name);
        // DistanceUtil gives metres: 1234.567 shows as 1.23公里, 856.789 as 856.79米, and 1200 as
        // 1.2公里 because doubleValue drops the trailing zero.
        double distance = DistanceUtil.getDistance(CityLocation.currentLatLng, selectedPoi.location);
        if(distance >= 1000) {
            tvDistance.setText(new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里");
        } else {
            tvDistance.setText(new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "米");
        }
        tvAddress.setText(selectedPoi.address);
        showOverlay(bikeStationInfo, searchText);
    }

    public void showPoiMarkers(List<PoiInfo> data) {
        // Wipes the old markers and every map overlay, a drawn route included, then adds one
        // marker per POI, the first with the selected icon; an empty list leaves a bare map.
        BitmapDescriptor bdNormal = BitmapDescriptorFactory.fromResource(R.drawable.ic_park_normal);
        BitmapDescriptor bdSelected = BitmapDescriptorFactory.fromResource(R.drawable.ic_park_selected);

        markerPoiMap.clear();
        baiduMap.clear();

        // the first marker starts out selected
        boolean selected = true;
        for(PoiInfo info : data) {
            MarkerOptions overlayOptions;
            if (selected) {
                overlayOptions = new MarkerOptions().position(info.location).icon(bdSelected);
                selected = false;
            } else {
                overlayOptions = new MarkerOptions().position(info.location).icon(bdNormal);
            }
            // addOverlay returns a generic overlay, cast here because the options build a marker.
            Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
            markerPoiMap.put(marker, info);
        }
    }

    @Override
    protected String statisticalPageCode() {
        // Returns no page code or name for statistics.
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
