/*
 * Shows public toilets near the user on a Baidu map and gives walking routes to them. When the
 * first location fix arrives, a nearby POI search fills `poiList`. The results become markers, and
 * the nearest one is selected and shown in an info panel. Tapping a marker, choosing from the list
 * activity (request 101) or using the search screen (request 2) changes `selectedPoi`. "Go here"
 * and a list choice clear the map and ask `routePlanSearch` for a walking route from
 * `CityLocation.location`, which `onGetWalkingRouteResult` draws. Back removes a drawn route
 * before anything else.
 */
package com.zalneno.smw.map.toilet;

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
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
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
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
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

/**
 * Handles clicks for the four views wired in `findView`, and route-plan results, of which only
 * walking routes are acted on.
 */
public class ToiletControl extends BaseMapFragment implements View.OnClickListener, OnGetRoutePlanResultListener {


    private View rootView;

    /**
     * Holds the results of the last nearby search only; the title's list button passes it to the
     * list activity as the "data" extra.
     */
    private ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();;

    RelativeLayout infoLayout;
    ImageButton pullDownButton, locateButton;
    ImageView goHereView;
    TextView searchView;

    /**
     * The POI shown in the info panel and the walking-route target; set by marker taps, either
     * activity result, or the first nearby result.
     */
    PoiInfo selectedPoi;

    /**
     * Links each toilet marker drawn by `showPoiMarkers` to its POI; its keys also separate toilet
     * markers from route markers in the walking-route click listener.
     */
    private HashMap<Marker, PoiInfo> markerPoiMap = new HashMap<Marker, PoiInfo>();
    PoiSearch poiSearch;
    WalkingRouteOverlay routeOverlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_toilet, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        // The title must exist and all views must be found before `initMap`, because the map
        // callbacks later read `searchView`, `infoLayout` and `locateButton`.
        initTitle();
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bike_station_info);
        pullDownButton = (ImageButton) rootView.findViewById(R.id.ib_pull_down);
        goHereView = (ImageView) rootView.findViewById(R.id.iv_go_here);
        locateButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        searchView = (TextView) rootView.findViewById(R.id.tv_search);

        pullDownButton.setOnClickListener(this);
        goHereView.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        searchView.setOnClickListener(this);


        initMap();
    }

    private void initTitle() {
        titleView = new TitleView(getView());
        titleView.setTitleText("公共厕所");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });

        titleView.setRightButtonEnabled(true);
        titleView.getRightButton().setBackgroundResource(R.drawable.btn_list_selector);
        // Opens the list with the current search results; request code 101 is matched in
        // `onActivityResult`.
        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),ToiletListActivity.class);
                intent.putParcelableArrayListExtra("data",poiList);
                startActivityForResult(intent,101);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {

        // Back is consumed only while the walking overlay holds drawn options; clearing its data
        // and removing it leaves the toilet view. Otherwise this returns false and does not handle
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && routeOverlay!=null && routeOverlay.getOverlayOptions() != null && routeOverlay.getOverlayOptions().size() != 0) {
            routeOverlay.setData(null);
            routeOverlay.removeFromMap();
            return true;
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
        // `poiSearch` is created only in `onFirstLocation`, so it is still null if no location fix
        // ever arrived.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }

    @Override
    protected void onLocationChanged() {
        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initMap() {
        super.initMap();
        // The overlay is bound to this map once. Registering as the route listener makes walking
        // results arrive in `onGetWalkingRouteResult`.
        routeOverlay = new WalkingRouteOverlay(baiduMap);
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    protected void onMapLoaded2() {
        super.onMapLoaded2();

        // Top padding equal to the search bar's height plus 10 px keeps map content clear of the
        // bar. The height is only valid after layout, which is why this runs once the map has
        // loaded.
        baiduMap.setPadding(0, searchView.getHeight() + 10, 0, 0);
        onOverlayToggled();
    }

    @Override
    protected void onOverlayToggled() {
        super.onOverlayToggled();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The locate button sits 120 px above the bottom, plus the info panel's height when the
        // panel is visible. For example, a visible 200 px panel gives a 320 px bottom margin, and
        // a hidden one gives 120.
        int height = 0;
        if (infoLayout.getVisibility() == View.VISIBLE) {
            height = infoLayout.getHeight();
        }

        height += 120;

        params.setMargins(60, 0, 0, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        locateButton.setLayoutParams(params);
        locateButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onMarkerClicked(Marker marker) {
        super.onMarkerClicked(marker);

        // Markers not in the map, such as route markers, give null and cause no change.
        selectedPoi = markerPoiMap.get(marker);

        if (selectedPoi != null) {
            BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_toilet_selected);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_toilet_normal);

            // Every toilet marker is reset, so exactly the tapped one shows the selected icon.
            for (Marker key : markerPoiMap.keySet()) {

                if (marker.equals(key)) {
                    key.setIcon(selectedIcon);
                } else {
                    key.setIcon(icon);
                }
            }
            showSelectedPoi();
        }


    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // Any failure shows the toast. Null or ambiguous-address results then stop here, and other
        // error codes fall through without drawing.
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult
                .ERRORNO.NO_ERROR) {
            Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (walkingRouteResult == null || walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // After a route is drawn, toilet marker taps still select the toilet; other marker
            // taps go to the route overlay.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (markerPoiMap.containsKey(marker)) {
                        onMarkerClicked(marker);
                        return true;
                    }
                    // Non-toilet markers belong to the route; the overlay's own handler decides
                    // whether the tap is consumed.
                    return routeOverlay.onMarkerClick(marker);
                }
            });
            // Only the first suggested route line is drawn, and the view zooms to fit it.
            WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(0);
            routeOverlay.setData(routeLine);
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();

            LatLng latlng = CityLocation.location;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_location:
                // Toggles between compass and normal mode: any mode other than COMPASS, including
                // following, switches to COMPASS. The `true` argument keeps direction display on,
                // and `null` uses the default location icon.
                if (baiduMap.getLocationConfigeration().locationMode.equals(MyLocationConfiguration.LocationMode.COMPASS)) {
                    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
                } else {
                    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, null));
                }
                break;
            case R.id.ib_pull_down:
                infoLayout.setVisibility(View.GONE);
                hideOverlay(infoLayout, searchView);
                break;
            case R.id.iv_go_here:
                // Clearing the map removes the toilet markers so that only the coming route is
                // visible.
                baiduMap.clear();
                infoLayout.setVisibility(View.GONE);
                hideOverlay(infoLayout, searchView);

                LatLng stLatlng = CityLocation.location;
                // Requires `selectedPoi` to be set, as it is whenever the info panel has been
                // filled by `showSelectedPoi`.
                LatLng edLatlng = new LatLng(selectedPoi.location.latitude, selectedPoi.location.longitude);

                PlanNode start = PlanNode.withLocation(stLatlng);
                PlanNode end = PlanNode.withLocation(edLatlng);

                routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                        .from(start)
                        .to(end));
                break;
            case R.id.tv_search:
                // Request code 2 and the "TOILET" search type select the search-result branch of
                // `onActivityResult`.
                IntentHelper.startForResult(this, BikeStationSearchActivity.class, "SEARCH_TYPE", "TOILET", 2);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        // The result code is not checked here; a route is planned whenever the list returns a
        // "point" extra.
        if (101 == requestCode) {
            LatLng stLatlng = CityLocation.location;

            if (data == null || data.getParcelableExtra("point") == null) {
                return;
            }

            selectedPoi = data.getParcelableExtra("point");
            baiduMap.clear();
            infoLayout.setVisibility(View.GONE);
            hideOverlay(infoLayout, searchView);
            LatLng edLatlng = new LatLng(selectedPoi.location.latitude, selectedPoi.location.longitude);

            PlanNode start = PlanNode.withLocation(stLatlng);
            PlanNode end = PlanNode.withLocation(edLatlng);

            routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                    .from(start)
                    .to(end));

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            List<PoiInfo> points = data.getParcelableArrayListExtra("STATION_INFO");
            if (points == null || points.size() == 0) {
                return;
            }
            selectedPoi = points.get(0);

            if (selectedPoi != null) {
                showSelectedPoi();
            }
            showPoiMarkers(points);

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(selectedPoi.location).zoom(16.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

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

    @Override
    protected void onFirstLocation(LatLng locationPoint) {
        // The search object lives until `onDestroy`. The loading dialog shown next is dismissed in
        // the result callback, whether or not the search succeeded.
        poiSearch = PoiSearch.newInstance();

        showLoadingDialog();

        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                dismissLoadingDialog();
                // A null result keeps the previous list. An empty result clears `poiList` but
                // draws nothing and selects nothing.
                if (result == null || result.getAllPoi() == null) {
                    ToastUtil.show(mContext, "未查找到任何结果");
                    return;
                }

                poiList.clear();
                poiList.addAll(result.getAllPoi());


                if (poiList.size() > 0) {
                    selectedPoi = poiList.get(0);
                    showSelectedPoi();
                    showPoiMarkers(poiList);
                }

            }

            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }

            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        };

        poiSearch.setOnGetPoiSearchResultListener(listener);

        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();

        // Nearest-first sorting makes index 0 the closest toilet, and that one gets selected. The
        // search covers a 2000 m radius and returns at most 50 results from the first page.
        nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far)
                .keyword("厕所")
                .radius(2000)
                .location(locationPoint)
                .pageCapacity(50)
                .pageNum(0);

        poiSearch.searchNearby(nearbySearchOption);
    }

    private void showSelectedPoi() {
        if (infoLayout == null || selectedPoi == null) {
            return;
        }

        TextView stationName = (TextView) infoLayout.findViewById(R.id.tv_bike_station);
        TextView stationDistance = (TextView) infoLayout.findViewById(R.id.tv_distance);
        TextView stationAddress = (TextView) infoLayout.findViewById(R.id.tv_address);

        stationName.setText(selectedPoi.name);

        // The distance is in metres from the current city location. For example, 1534.567 m shows
        // as 1.53 公里 and 845.126 m shows as 845.13 米. `doubleValue` drops trailing zeros, so 1.50
        // shows as 1.5.
        double distance = DistanceUtil.getDistance(CityLocation.location, selectedPoi.location);

        if (distance >= 1000) {
            BigDecimal distanceDecimal = new BigDecimal(distance / 1000.0);
            distanceDecimal = distanceDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            stationDistance.setText(distanceDecimal.doubleValue() + "公里");
        } else {
            BigDecimal distanceDecimal = new BigDecimal(distance);
            distanceDecimal = distanceDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            stationDistance.setText(distanceDecimal.doubleValue() + "米");

        }

        stationAddress.setText(selectedPoi.address);

        // Shows the panel and hides the search bar through the base class, after the panel texts
        // are filled.
        showOverlay(infoLayout, searchView);

    }

    /**
     * Replaces every map overlay and marker link with one marker per POI. The first POI gets the
     * selected icon, matching callers that select the first element.
     */
    public void showPoiMarkers(List<PoiInfo> _poiList) {

        BitmapDescriptor normal = BitmapDescriptorFactory.fromResource(R.drawable.ic_toilet_normal);
        BitmapDescriptor selected = BitmapDescriptorFactory.fromResource(R.drawable.ic_toilet_selected);

        markerPoiMap.clear();
        baiduMap.clear();

        MarkerOptions markerOptions ;
        boolean isFirst = true;
        for (PoiInfo poi : _poiList) {
            if(isFirst){
                markerOptions= new MarkerOptions().position(poi.location).icon(selected);
                isFirst= false;
            }else{
                markerOptions= new MarkerOptions().position(poi.location).icon(normal);
            }

            // `addOverlay` returns the generic overlay type; the cast holds because the options
            // are `MarkerOptions`.
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            markerPoiMap.put(marker, poi);
        }
    }


    /**
     * No statistics page code or name is reported for this screen.
     */
    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
