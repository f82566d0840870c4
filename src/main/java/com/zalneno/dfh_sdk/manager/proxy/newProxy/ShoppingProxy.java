package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.manager.proxy.model.ShoppingCommodityModel;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.util.List;

/** The points mall's commodities. Callbacks run on a worker thread. */
public class ShoppingProxy {
	public interface ShoppingCommodityCallback {
		void onSuccess(List<ShoppingCommodityModel> commodities);

		/** the platform's error code (600 when it could not be reached, -1 for a reply that does not read) */
		void onFailed(int errorCode);
	}

	private final Context context;

	private ShoppingProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ShoppingProxy getInstance(Context context) {
		return new ShoppingProxy(context);
	}

	/**
	 * A page of the commodities on sale: status "1" on sale, commodityType ("01" coupons), the first
	 * row (from 0) and the page size.
	 */
	public void getCommodityList(final ShoppingCommodityCallback cb, String status, String commodityType,
			String startIndex, String pageSize) {
		PlatformClient.post("getCommodityList", SpUtils.getStringToSp(context, CachConstants.CURRENT_ACCESS_TICKET),
				PlatformClient.body("status", status, "commodityType", commodityType, "startIndex", startIndex,
						"pageSize", pageSize), new PlatformClient.Callback() {
					@Override
					public void onSuccess(String body, String reply) {
						List<ShoppingCommodityModel> list;
						try {
							list = new Gson().fromJson(body, new TypeToken<List<ShoppingCommodityModel>>() {
							}.getType());
						} catch (JsonParseException e) {
							cb.onFailed(-1);
							return;
						}
						cb.onSuccess(list);
					}

					@Override
					public void onFailed(String code, String msg) {
						int error;
						try {
							error = Integer.parseInt(code);
						} catch (NumberFormatException e) {
							error = -1;
						}
						cb.onFailed(error);
					}
				});
	}
}
