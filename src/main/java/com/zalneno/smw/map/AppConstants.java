package com.zalneno.smw.map;

import com.zalneno.dfh_sdk.config.CityConfig;

/**
 * The bike service's calls (the names RequestBuilder posts to, under the platform's /bike/), its
 * agreement pages and the intent keys of the borrow screen.
 */
public class AppConstants {
	/** stations within a radius of a point */
	public static final String NEARBY_STATION = "nearbyStation";
	public static final String NEARBY_STATION_API = NEARBY_STATION;
	/** borrow the bike of a dock (device) with an ID number */
	public static final String BORROW_API = "borrow";
	/** the logged-in user's borrow records */
	public static final String BORROW_RECORD_URL = "borrowRecord";

	public static final String BORROW_AGREEMENT_URL = CityConfig.getServerUrl() + "/web/bike/agreement_borrow.html";
	public static final String DEPOSIT_AGREEMENT_URL = CityConfig.getServerUrl() + "/web/bike/agreement_deposit.html";

	public static final String EXTRA_DEVICE_ID = "device_id";
	public static final String EXTRA_SITE = "site";
}
