package com.zalneno.dfh_sdk.utils;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the local city list (CityListDbAdapter) as the platform gives it for a site: getCityList asks the
 * platform's "getCityList {areaCode}" ([{cityCode, cityName, level, openState, letter, serviceTel}]), saves the answer and
 * then tells the callback, if any (on a worker thread; null on failure).
 */
public class CityListCache {
	public interface CityListCallback {
		void onCityList(List<CityListModel> cities);
	}

	public static void getCityList(String areaCode, final CityListCallback cb) {
		PlatformClient.post("getCityList", "", PlatformClient.body("areaCode", areaCode), new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				List<CityListModel> cities = new ArrayList<CityListModel>();
				List<String> letters = new ArrayList<String>();
				try {
					JSONArray list = new JSONArray(body);
					for (int i = 0; i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						CityListModel m = new CityListModel();
						m.setCityCode(o.optString("cityCode"));
						m.setCityName(o.optString("cityName"));
						m.setLevel(o.optInt("level"));
						m.setOpenState(o.optString("openState"));
						m.setServiceTel(o.optString("serviceTel"));
						cities.add(m);
						letters.add(o.optString("letter"));
					}
				} catch (Exception e) {
					LogUtil.logE("CityListCache", "getCityList", e);
					onFailed("", "");
					return;
				}
				if (BaseContext.appContext != null) {
					CityListDbAdapter.getInstance(BaseContext.appContext).saveCities(cities, letters);
				}
				if (cb != null) {
					cb.onCityList(cities);
				}
			}

			@Override
			public void onFailed(String code, String msg) {
				if (cb != null) {
					cb.onCityList(null);
				}
			}
		});
	}
}
