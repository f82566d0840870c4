package com.zenvania.citysoft.engine;

import com.zenvania.citysoft.bean.User;

import org.json.JSONException;

/**
 * Parses login replies. getAccessTicket returns the whole body value as the ticket.
 */
public interface LoginEngine extends BaseEngine {
	/**
	 * 返回json数据中body字段值(accessTicket)
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public String getAccessTicket(String rtn_json) throws JSONException;

	/**
	 * login -- 用户登录名; name -- 姓名 ; icon; sex -- 性别 ; address --地址 ; tel --座机号码 ; mail --邮箱 ; phone --手机号码 ; wechat --微信号 ; qq --QQ号 ; permission --权限(普通权限 001, 管理权限 002)
	 * @param rtn_json
	 * @param user 
	 * @return
	 * @throws JSONException 
	 */
	public User getUserBasicInfo(String rtn_json, User user) throws JSONException;

	/**
	 * Returns the oldImgUrl field of the body object.
	 */
	public String getUserPhoto(String rtn_json) throws JSONException;

}
