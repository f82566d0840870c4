/*
 * Sends taps on template links either to dedicated web-view screens or back to the default
 * handling, choosing by which fixed substrings the link's URL contains. Each match marks the
 * response as handled. Each match then opens the matching activity, passing the URL and a title as
 * extras. The bike, toilet and parking screens are opened only after location permission is
 * granted, and a toast is shown if it is denied. The e-parking, e-payment and points-mall screens
 * open at once.
 */
package com.zalneno.smw.ui.webView;

import android.Manifest;
import android.content.Intent;

import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.template.listener.base.TemplateListenerBase;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickResponse;
import com.zalneno.dfh_sdk.template.model.TemplateTitleLayoutInfo;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.PermissionUtils;
import com.zalneno.smw.ui.webView.acticity.BikeWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.EPayWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.EStopWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.IntegralWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.ParkingWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.ToiletWebViewActivity;

public class TemplateListener extends TemplateListenerBase {

    @Override
    public TemplateOnClickResponse templateOnClickListener(final TemplateOnClickRequest request) {
        TemplateOnClickResponse response = new TemplateOnClickResponse();
        // Starts as false so that a URL matching none of the keys returns an unhandled response.
        response.setStopHander(false);
        if(request.getUrl().contains("public-bike")){
            // Set before the permission result is known: the response returns immediately while
            // the activity launch waits in the asynchronous callback below.
            response.setStopHander(true);
            // Request code 1 is shared by all three location-gated branches. Both coarse and fine
            // location are asked for together.
            PermissionUtils.requestPermissions(request.getContext(), 1, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // The request is final and captured here, so its context and URL are read when
                    // the grant arrives, not when the tap happened.
                    Intent intent = new Intent(request.getContext(), BikeWebViewActivity.class);
                    intent.putExtra("url", request.getUrl());
                    intent.putExtra("title","公共自行车");
                    request.getContext().startActivity(intent);
                }

                @Override
                public void onPermissionDenied() {
                    // On denial nothing is opened. The flag already returned as true, so the tap
                    // ends with only this toast.
                    DialogUtil.toast(request.getContext(),"未取得定位权限，定位功能无法正常使用！");
                }
            });
        }
        if(request.getUrl().contains("public-toilets")){
            response.setStopHander(true);
            PermissionUtils.requestPermissions(request.getContext(), 1, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent(request.getContext(), ToiletWebViewActivity.class);
                    intent.putExtra("url", request.getUrl());
                    intent.putExtra("title","公共厕所");
                    request.getContext().startActivity(intent);
                }

                @Override
                public void onPermissionDenied() {
                    DialogUtil.toast(request.getContext(), "未取得定位权限，定位功能无法正常使用！");
                }
            });
        }
        //停车场
        if(request.getUrl().contains("parking")){
            response.setStopHander(true);
            PermissionUtils.requestPermissions(request.getContext(), 1, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent(request.getContext(), ParkingWebViewActivity.class);
                    intent.putExtra("url", request.getUrl());
                    intent.putExtra("title","公共停车场");
                    request.getContext().startActivity(intent);
                }

                @Override
                public void onPermissionDenied() {
                    DialogUtil.toast(request.getContext(), "未取得定位权限，定位功能无法正常使用！");
                }
            });
        }
        // This branch and the two below need no permission and start their screen synchronously.
        if(request.getUrl().contains("egjh5")){
            response.setStopHander(true);
            Intent intent = new Intent(request.getContext(), EStopWebViewActivity.class);
            intent.putExtra("url", request.getUrl());
            intent.putExtra("title","城市e停车");
            // Passed as false under the base web view's key, so the right title button can be
            // shown, which EStopWebViewActivity sets up for its own action.
            intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY,false);
            request.getContext().startActivity(intent);
        }
        if(request.getUrl().contains("egjpay")){
            response.setStopHander(true);
            Intent intent = new Intent(request.getContext(), EPayWebViewActivity.class);
            intent.putExtra("url", request.getUrl());
            intent.putExtra("title","城市e缴费");
            intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY,false);
            request.getContext().startActivity(intent);
        }
        if(request.getUrl().contains("shopping")){
            response.setStopHander(true);
            Intent intent = new Intent(request.getContext(), IntegralWebViewActivity.class);
            intent.putExtra("url", request.getUrl());
            intent.putExtra("title","积分商城");
            intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY,false);
            request.getContext().startActivity(intent);
        }
        // If nothing matched, the flag is still false from the start of the method.
        return response;
    }

    @Override
    public TemplateTitleLayoutInfo setTemplateTitleLayout() {
        // No custom title layout is supplied.
        return null;
    }
}
