/*
 * Base fragment for screens that show a map with the user's live position. Subclasses call initMap
 * once the activity's map view exists; it configures the map, routes load and marker events to
 * overridable hooks, creates route search and a location client polling every second, and starts
 * the client once fine location is granted. onResume and onPause restart and stop updates. Each
 * fix moves the location dot, is written into CityLocation's static fields and calls
 * onLocationChanged, and the first fix also centers the map at zoom 16. showOverlay and
 * hideOverlay pin a panel to the map's bottom and adjust map padding to match.
 */
package com.zalneno.smw.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvania.citysoft.R;

import rx.functions.Action1;

public abstract class BaseMapFragment extends BaseFragment {
    public TextureMapView mapView = null;
    public BaiduMap baiduMap;
    public LocationReceiver locationListener = new LocationReceiver();
    /**
     * Cleared on the first fix; setting it back to true makes the next fix recenter the map and
     * call onFirstLocation again.
     */
    public boolean isFirstLocate = true;
    public RoutePlanSearch routePlanSearch = null;
    /**
     * Created in initMap; onResume, onPause and onDestroy dereference it and the map fields, so
     * initMap must run before those callbacks.
     */
    LocationClient locationClient;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // onPause 停止了定位，回到地图时重新开始
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        locationClient.stop();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first; nulling mapView below also makes any late fix return
        // early in LocationReceiver.
        locationClient.unRegisterLocationListener(locationListener);
        routePlanSearch.destroy();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // With mapView null, showOverlay and LocationReceiver both return early after destruction.
        mapView = null;
        super.onDestroy();
    }

    protected void initMap() {
        mapView = (TextureMapView) getActivity().findViewById(R.id.map_view_baidu);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Location display must be on for setMyLocationData to draw the dot; onDestroy turns it
        // off again.
        baiduMap.setMyLocationEnabled(true);
        // NORMAL mode leaves the camera in place as the position moves, true enables the direction
        // arrow, and null keeps the default marker icon.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                onMapLoaded2();
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                onMarkerClicked(marker);
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs after the hook.
                return false;
            }
        });
        routePlanSearch = RoutePlanSearch.newInstance();

        locationClient = new LocationClient(getContext());
        locationClient.registerLocationListener(locationListener); // 注册定位监听接口

        LocationClientOption locOption = new LocationClientOption();

        locOption.setOpenGps(true); // 打开gps
        locOption.setCoorType("bd09ll"); // 设置坐标类型，百度地图用百度经纬度
        // Requests a new fix every 1000 ms while the client is started.
        locOption.setScanSpan(1000);

        locationClient.setLocOption(locOption);

        // Only the fine-location result starts the client; the coarse result is ignored, and if
        // fine access is denied the client stays stopped here and in onResume.
        RxPermissions.getInstance(mContext)
                .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if(permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if(permission.granted) {
                                locationClient.start();
                            }
                        }
                    }
                });

    }

    /**
     * 由于标记被点击
     */
    protected void onMarkerClicked(Marker marker) {

    }

    /**
     * 由于地图加载完毕
     */
    protected void onMapLoaded2() {

    }

    /**
     * 第一次定位到
     */
    protected void onFirstLocation(LatLng latLng) {

    }

    /**
     * 定位改变
     */
    protected abstract void onLocationChanged();

    protected void hideOverlay(View overlayView, TextView titleTextView) {
        // Top padding is the title height plus 10 pixels, for example 48 gives 58, and bottom
        // padding returns to 0; this runs even when there is no overlay.
        baiduMap.setPadding(0, (titleTextView != null ? titleTextView.getHeight() : 0) + 10, 0, 0);
        if (overlayView == null) {
            return;
        }

        overlayView.setVisibility(View.GONE);
        onOverlayToggled();
        mapView.removeView(overlayView);
    }

    /**
     * Heights are read from the views, so overlay and map must already be laid out; an unmeasured
     * overlay has height 0 and adds no bottom padding.
     */
    protected void showOverlay(View overlayView, TextView titleTextView) {
        if (overlayView == null || mapView == null) {
            return;
        }

        overlayView.setVisibility(View.VISIBLE);
        onOverlayToggled();
        // Example: a 48-pixel title and a 300-pixel overlay give padding 58 on top and 300 at the
        // bottom, keeping map content out from under the panel.
        baiduMap.setPadding(0, (titleTextView != null ? titleTextView.getHeight() : 0) + 10, 0, overlayView.getHeight());
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        builder.width(mapView.getWidth());
        builder.height(overlayView.getHeight());
        // In absolute mode the point is in map pixels; with left and bottom alignment it anchors
        // the overlay's bottom-left corner to the map's bottom-left corner.
        builder.point(new Point(0, mapView.getHeight()));
        builder.align(MapViewLayoutParams.ALIGN_LEFT, MapViewLayoutParams.ALIGN_BOTTOM);

        // A view that still has a parent cannot be added to another; addView would throw
        // IllegalStateException.
        ViewGroup vg = (ViewGroup) overlayView.getParent();
        if (vg != null) {
            vg.removeView(overlayView);
        }
        mapView.addView(overlayView, builder.build());
    }

    /**
     * 浮层显示或隐藏时
     *
     * @see #showOverlay(View, TextView)
     * @see #hideOverlay(View, TextView)
     */
    protected void onOverlayToggled() {

    }

    public class LocationReceiver implements
            BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView or activity is destroy
            if (location == null || mapView == null) {
                return;
            }
            // The accuracy circle uses the fix's radius, while the direction is a fixed value
            // rather than the device heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            baiduMap.setMyLocationData(locData);
            // the fix is read under each of CityLocation's names
            CityLocation.latLng = CityLocation.currentLocation = CityLocation.currentLatLng = CityLocation.location
                    = new LatLng(location.getLatitude(), location.getLongitude());

            // Runs after the static fields are updated so subclasses read the new position; on the
            // first fix it runs before onFirstLocation.
            onLocationChanged();

            // Only the first fix calls onFirstLocation and animates the camera to that point at
            // zoom 16; later fixes only move the dot.
            if (isFirstLocate) {
                isFirstLocate = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                onFirstLocation(ll);
                MapStatus.Builder builder2 = new MapStatus.Builder();
                builder2.target(ll).zoom(16.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder2.build()));
            }
        }
    }
}
