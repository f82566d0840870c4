package com.zalneno.smw.ui.esteward.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.model.CaseCloseRankResp;
import com.zalneno.smw.model.CaseFlowInfoResp;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * The e-steward statistics on the platform: the close-rate ranking and the case flow records. The calls go with the
 * stored access ticket; answers are parsed from the reply body (Gson) and handed over on the main thread.
 */
public class EstewardApi {
	private static final EstewardApi INSTANCE = new EstewardApi();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static EstewardApi getInstance() {
		return INSTANCE;
	}

	/** Departments ranked by the share of their cases created in [startTime, endTime] that are closed. */
	public void getCaseCloseRank(String startTime, String endTime, ResponseCallback<CaseCloseRankResp> callback) {
		post("getCaseCloseRank", PlatformClient.body("startTime", startTime, "endTime", endTime), CaseCloseRankResp.class,
				callback);
	}

	/** A page (1-based) of the flow records of the given step type, newest first. */
	public void getCaseFlowInfo(String type, String pageIndex, String pageSize, ResponseCallback<CaseFlowInfoResp> callback) {
		post("getCaseFlowInfo", PlatformClient.body("type", type, "pageIndex", pageIndex, "pageSize", pageSize),
				CaseFlowInfoResp.class, callback);
	}

	/** Posts the call; the body is parsed as the type (String: the body text as it is). */
	static <T> void post(String method, JSONObject body, final Type type, final ResponseCallback<T> callback) {
		String ticket = SpUtils.getStringToSp(BaseContext.appContext, CachConstants.CURRENT_ACCESS_TICKET);
		PlatformClient.post(method, ticket, body, new PlatformClient.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String text, String reply) {
				final T value;
				try {
					value = type == String.class ? (T) text : (T) new Gson().fromJson(text, type);
				} catch (JsonParseException e) {
					onFailed(PlatformClient.NETWORK_ERROR, "数据格式错误");
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(value);
					}
				});
			}

			@Override
			public void onFailed(final String code, final String msg) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(code, msg);
					}
				});
			}
		});
	}
}
