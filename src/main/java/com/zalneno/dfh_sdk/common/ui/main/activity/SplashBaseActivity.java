package com.zalneno.dfh_sdk.common.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.main.activity.manager.ChannelManager;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.utils.CityListCache;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;

/**
 * The start screen. While it shows, it asks the platform for the city's channel list and keeps it
 * (CachConstants.SP_DYMANIC_CHANNEL_NAME) for the main screen; once the stop time has passed and
 * that request is answered, it opens the MainActivity of the subclass's package and finishes.
 */
public class SplashBaseActivity extends FragmentActivity {
	private int stopTime = 1000;
	private boolean timeUp;
	private boolean channelsDone;
	private boolean opened;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("activity_splash_base"));
		if (SpUtils.getStringToSp(this, CachConstants.SELECTED_CITY_CODE).isEmpty()) {
			SpUtils.putValueToSp(this, CachConstants.SELECTED_CITY_CODE, CityConfig.getCityCode());
		}
		requestChannels();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeUp = true;
				openMainWhenReady();
			}
		}, stopTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void requestChannels() {
		String areaCode = SpUtils.getStringToSp(this, CachConstants.SELECTED_CITY_CODE);
		// The site's city list is kept on the device from the start (the about page reads the city's service phone).
		CityListCache.getCityList(areaCode, null);
		ServiceProxy.getInstance(this).getChannelInfo(areaCode, new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(final String response) {
				if (ChannelManager.parseChannelInfo(SplashBaseActivity.this, response) != null) {
					SpUtils.putValueToSp(SplashBaseActivity.this, CachConstants.SP_DYMANIC_CHANNEL_NAME, response);
				}
				channelsAnswered();
			}

			@Override
			public void onFailed(int errorCode) {
				LogUtil.logE("SplashBaseActivity", "channel list failed: " + errorCode);
				channelsAnswered();
			}
		});
	}

	private void channelsAnswered() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				channelsDone = true;
				openMainWhenReady();
			}
		});
	}

	private void openMainWhenReady() {
		if (!timeUp || !channelsDone || opened || isFinishing()) {
			return;
		}
		opened = true;
		try {
			Class<?> main = Class.forName(getClass().getPackage().getName() + ".MainActivity");
			startActivity(new Intent(this, main));
		} catch (ClassNotFoundException e) {
			LogUtil.logE("SplashBaseActivity", "no MainActivity beside " + getClass().getName(), e);
		}
		finish();
	}
}
