/*
 * Application entry point that sets up process-wide services in a fixed order on create. It
 * installs itself as the default uncaught-exception handler, selects the production configuration
 * and URLs, configures social sharing, publishes itself as the shared app context, initializes the
 * map SDK and map manager, and finally builds the app data manager. Crashes are printed and then
 * handed to the handler that was installed before it.
 */
package com.zalneno.smw.app;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.smw.config.ShareKeys;
import com.zalneno.smw.config.UrlConfig;
import com.zalneno.smw.manager.AppDataManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.common.QueuedWork;

public class AppContext extends BaseContext implements Thread.UncaughtExceptionHandler {
	public static String appTag;
	public BMapManager mapManager = null;

	public AppDataManager appDataManager;
	/** The handler before this one; the system's ends the process. */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// The earlier handler is captured before being replaced, so uncaughtException can still
		// delegate to it and the process ends as it normally would.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		LogUtil.logStart("AppContext");

		CityConfig.CURRENT_TYPE = CityConfig.PROTYPE.PRODUCTION;
		UrlConfig.init();

		AppContext.this.initShareSdk();
		appContext = this;
		// The map SDK is initialized with the application context before initBaiduMap creates the
		// map manager.
		SDKInitializer.initialize(getApplicationContext());
		initBaiduMap();
		appDataManager = new AppDataManager(getApplicationContext());

		LogUtil.logEnd("AppContext");
	}

	private void initShareSdk() {
		// Share work runs without the library's thread pool, and fetching user info requires
		// authorization first.
		QueuedWork.isUseThreadPool = false;
		UMShareConfig umShareConfig = new UMShareConfig();
		umShareConfig.isNeedAuthOnGetUserInfo(true);
		UMShareAPI.get(this).setShareConfig(umShareConfig);
		UMConfigure.setLogEnabled(true);
		// Registers the analytics SDK for phone devices under the AndroidServer channel, with no
		// push secret.
		UMConfigure.init(this, "", "AndroidServer", UMConfigure.DEVICE_TYPE_PHONE,
				null);
		PlatformConfig.setWeixin(ShareKeys.weixinAppId,ShareKeys.weixinAppSecret);
		PlatformConfig.setQQZone(ShareKeys.qqAppId,ShareKeys.qqAppKey);
		PlatformConfig.setSinaWeibo(ShareKeys.sinaAppKey,ShareKeys.sinaAppSecret,"http://open.weibo.com/apps/YOUR_APP_ID");
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Printing first keeps the trace in the log even when no earlier handler exists to report
		// it.
		ex.printStackTrace();
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * The null check makes repeated calls create and initialize the manager only once.
	 */
	public void initBaiduMap(){
		// 初始地图服务
		if(mapManager == null) {
			mapManager = new BMapManager();
			mapManager.init();
		}
	}

}
