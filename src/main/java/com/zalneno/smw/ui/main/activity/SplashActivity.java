package com.zalneno.smw.ui.main.activity;

import rx.functions.Action1;

import android.Manifest;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.zalneno.dfh_sdk.common.ui.main.activity.SplashBaseActivity;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * Splash screen that requests the phone state permission before handing off to the base splash
 * flow.
 */
public class SplashActivity extends SplashBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.logStart("SplashActivity");
        super.setStopTime(2000);

        // 申请读取手机状态权限，授权后读取设备ID
        RxPermissions
                .getInstance(this)
                .requestEach(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Permission>() {
                    @Override public void call(Permission permission) {
                        // Called once per permission result, and only READ_PHONE_STATE is acted
                        // on.
                        if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)) {
                            if (permission.granted) {
                                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                                // Reads the device ID only when the permission was granted; the
                                // value is not kept.
                                tm.getDeviceId();
                            }
                        }
                    }
                });

        // The permission request is issued before the base onCreate runs.
        super.onCreate(savedInstanceState);
        LogUtil.logEnd("SplashActivity");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
