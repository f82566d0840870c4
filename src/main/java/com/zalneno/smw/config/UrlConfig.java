package com.zalneno.smw.config;

import com.zalneno.dfh_sdk.config.CityConfig;

/** Addresses of the platform's web pages, taken from the platform setting (CityConfig) by init(). */
public class UrlConfig {
	private static String baseUrl;

	public static void init() {
		baseUrl = CityConfig.getServerUrl() + "/web/";
	}

	public static String getBaseUrl() {
		if (baseUrl == null) {
			init();
		}
		return baseUrl;
	}

	/** The public bike service's pages: the user's borrow records and the station list. */
	public static String getBorrowRecordUrl() {
		return getBaseUrl() + "public-bike/records.html";
	}

	public static String getBorrowListUrl() {
		return getBaseUrl() + "public-bike/stations.html";
	}

	/** The lists of the parking and toilet services. */
	public static String getParkingListUrl() {
		return getBaseUrl() + "parking/list.html";
	}

	public static String getToiletListUrl() {
		return getBaseUrl() + "public-toilets/list.html";
	}

	/** The user's pages of the e-parking and e-pay services. */
	public static String getMyCarsUrl() {
		return getBaseUrl() + "egjh5/mycars.html";
	}

	public static String getEPayMineUrl() {
		return getBaseUrl() + "egjpay/mine.html";
	}

	/** The points mall's page of the user's exchanges. */
	public static String getMyExchangeUrl() {
		return getBaseUrl() + "integral/exchange.html";
	}

	/** The points mall. */
	public static String getIntegralMallUrl() {
		return getBaseUrl() + "integral/mall.html";
	}
}
