package com.zalneno.dfh_sdk.common;

/** Keys of the values the SDK keeps in SpUtils. */
public class CachConstants {
	public static final String CURRENT_ACCESS_TICKET = "current_access_ticket";
	public static final String SELECTED_CITY_CODE = "selected_city_code";
	/** user name of the last login */
	public static final String USER_INFO01 = "user_info01";
	/** SHA1 of the password of the last login */
	public static final String USER_INFO02 = "user_info02";
	/** login kind: 1 password, 2 third party, 3 SMS */
	public static final String USER_INFO03 = "user_info03";
	public static final String CURRENT_USER_POINTS = "current_user_points";
	/** the channel list the platform gave last (JSON), read by the main screen */
	public static final String SP_DYMANIC_CHANNEL_NAME = "sp_dymanic_channel_name";
	public static final String CURRENT_PIC_TIME = "current_pic_time";
}
