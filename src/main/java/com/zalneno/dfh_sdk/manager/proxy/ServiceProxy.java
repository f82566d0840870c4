package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

/**
 * The platform's service catalogue: the channel list, each page's service layout and the service
 * search. Callbacks run on a worker thread; a failure gives the platform's error code as a number
 * (600 when the platform could not be reached).
 */
public class ServiceProxy {
	public interface ServiceCallback {
		void onSuccess(String response);

		void onFailed(int errorCode);
	}

	private static ServiceProxy instance;

	public static synchronized ServiceProxy getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceProxy();
		}
		return instance;
	}

	/** The main screen's channels (tabs) of a city: onSuccess gets a JSON array of channels. */
	public void getChannelInfo(String areaCode, ServiceCallback cb) {
		call("getChannelInfo", "", PlatformClient.body("areaCode", areaCode), cb, false);
	}

	/** A page's service layout: onSuccess gets the whole reply, {"body":[groups]}. */
	public void getServiceList(String accessTicket, String terraceOrganId, String areaCode, String deviceToken,
			ServiceCallback cb) {
		call("getServiceList", accessTicket, PlatformClient.body("terraceOrganId", terraceOrganId, "areaCode",
				areaCode, "deviceToken", deviceToken), cb, true);
	}

	/** Recommended search words: onSuccess gets a JSON array of {word}. */
	public void getRecommond(String cityId, String count, ServiceCallback cb) {
		call("getRecommond", "", PlatformClient.body("areaCode", cityId, "count", count), cb, false);
	}

	/** Search: onSuccess gets {serviceList:[..], ugcList:[..]}. */
	public void newSearchService(String accessTicket, String keyword, String cityId, String type, ServiceCallback cb) {
		call("newSearchService", accessTicket, PlatformClient.body("keyword", keyword, "areaCode", cityId, "type",
				type), cb, false);
	}

	/** Search by spoken text: onSuccess gets a JSON array of services. */
	public void VoiceSearchService(String accessTicket, String keywords, String area, String type,
			ServiceCallback cb) {
		call("voiceSearchService", accessTicket, PlatformClient.body("keyword", keywords, "areaCode", area, "type",
				type), cb, false);
	}

	private static void call(String method, String ticket, org.json.JSONObject body, final ServiceCallback cb,
			final boolean wholeReply) {
		PlatformClient.post(method, ticket, body, new PlatformClient.Callback() {
			@Override
			public void onSuccess(String body, String reply) {
				cb.onSuccess(wholeReply ? reply : body);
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
