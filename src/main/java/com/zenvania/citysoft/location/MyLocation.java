/*
 * Application subclass that sets up the Baidu location client and map manager when the process
 * starts, and keeps itself in a static instance. Location callbacks write coordinates, and for
 * network fixes the address, into the shared pointData map. They optionally show the address text
 * in mTv, then stop the client, so each start of the client yields one result. It also holds the
 * current User and a key-validity flag that the map listener updates.
 */
package com.zenvania.citysoft.location;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zenvania.citysoft.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 主Applicaiton,所有百度定位SDK的接口说明请参考线上文档：http://developer.baidu.com/map/loc_refer/index.html
 * 
 * 百度定位SDK官方网站：http://developer.baidu.com/map/index.php?title=android-locsdk
 * 
 * 直接拷贝com.baidu.location.service包到自己的工程下，简单配置即可获取定位结果，也可以自定义！
 */
public class MyLocation extends Application {
	/**
	 * The same key is passed to both LocationClient.setAK and BMapManager.init.
	 */
	public static final String strKey = "YOUR_BAIDU_AK";//开发者申请的Key
	/**
	 * Null until onCreate runs; the static listeners and toasts reach the application through it.
	 */
	private static MyLocation mInstance = null;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer = null;
	public EditText mTv ;
    private String mData;
    public Vibrator mVibrator01;
    public static String mNewCurrAddress; 
    /**
     * Holds the keys "latitude", "lontitude" (spelled this way) and "address". Readers must use
     * the same spellings, and entries are never removed, only overwritten.
     */
    public Map<String, String> pointData = new HashMap<String, String>(); 
    private User user;
    
	/**
	 * Creates an empty User on first access, so this getter never returns null.
	 */
	public User getUser_2() {
		if(user == null){
			user = new User();
		}
        return user;
    }

	public void setUser(User user) {
        this.user = user;
    }
	
	public GeofenceClient mGeofenceClient;
	/**
	 * Set by MyGeneralListener.onGetPermissionState: false for a nonzero permission code, true for
	 * zero.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	/**
	 * When false, location results are still stored in pointData but are not written into mTv.
	 */
	public boolean isFillValue = true;
	public static MyLocation getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		/***
		 * 初始化定位sdk，建议在Application中创建
		 */
		mLocationClient = new LocationClient(this);
		mLocationClient.setAK(strKey);
		mLocationClient.registerLocationListener( myListener );	
		mGeofenceClient = new GeofenceClient(this);

		// Assigned before initEngineManager because a failed map init shows a toast through
		// getInstance().
		mInstance = this;
		initEngineManager(this);
		super.onCreate();
	}
	
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		 
		// init returning false only shows a toast; mBMapManager stays assigned.
		if (!mBMapManager.init(MyLocation.strKey,new MyGeneralListener())) {
			Toast.makeText(MyLocation.getInstance().getApplicationContext(), 
					"baidu map初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
	
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {
		
		@Override
		public void onGetNetworkState(int iError) {
			// 2: 网络连接错误, 3: 网络数据错误
			if (iError == 2) {
			    Toast.makeText(MyLocation.getInstance().getApplicationContext(), "您的网络出错啦！",
			    Toast.LENGTH_LONG).show();
			}
			else if (iError == 3) {
				Toast.makeText(MyLocation.getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) { 
				//授权Key错误：
				MyLocation.getInstance().m_bKeyRight = false;
			}
			else{
				MyLocation.getInstance().m_bKeyRight = true;
			}
		}
	}
	
	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location 
			if (location == null)
				return;
			StringBuffer sb = new StringBuffer(256);
			// Coordinates are stored as decimal strings built by string concatenation.
			pointData.put("latitude", location.getLatitude() + "");
			pointData.put("lontitude", location.getLongitude() + "");
			
			// 只有网络定位结果才带地址
			if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append(location.getAddrStr());
                pointData.put("address", location.getAddrStr());
            }

			// Passing the text to logMsg also stops the client after this single result.
			logMsg(sb.toString());
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null){
				return ;
			}
			StringBuffer sb = new StringBuffer(256);
			pointData.put("latitude", poiLocation.getLatitude() + "");
			pointData.put("lontitude", poiLocation.getLongitude() + "");
			// Same handling as onReceiveLocation: coordinates always, the address only for a
			// network fix.
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append(poiLocation.getAddrStr());
                pointData.put("address", poiLocation.getAddrStr());
            }

			logMsg(sb.toString());
		}
	}
	
	/**
	 * 显示请求字符串
	 * @param str
	 */
	public void logMsg(String str) {
		try {
			// Any exception, for example from touching the view, is printed and ignored.
			mData =  str ;
			if ( mTv != null && isFillValue)
				mTv.setText(mData);
			// Stopping after each result means the client must be started again to get another
			// fix.
			if(mLocationClient!=null && mLocationClient.isStarted()){
				mLocationClient.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 位置提醒的继承类
	 */
	public class NotifyLister extends BDNotifyListener{
		public void onNotify(BDLocation mlocation, float distance){
			// Needs mVibrator01 to be assigned before a notification arrives; it vibrates for 1000
			// ms.
			mVibrator01.vibrate(1000);
			
		}
	}
}
