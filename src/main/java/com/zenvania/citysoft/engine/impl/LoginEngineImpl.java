/*
 * Parses login-service replies: the access ticket, the user's profile and the user's photo URL.
 * Each method parses the reply and reads its "body" member. The ticket is returned as the body
 * text itself, while the other two methods expect body to be an object.
 */
package com.zenvania.citysoft.engine.impl;

import com.zenvania.citysoft.bean.User;
import com.zenvania.citysoft.engine.LoginEngine;
import com.zenvania.citysoft.util.MyTools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEngineImpl extends BaseEngineImpl implements LoginEngine {

	

	@Override
	public String getAccessTicket(String rtn_json) throws JSONException {
		JSONObject obj = new JSONObject(rtn_json);
		String accessTicket = obj.getString("body");
		return accessTicket;
	}

	@Override
	public User getUserBasicInfo(String rtn_json, User user)
			throws JSONException {	
		JSONObject obj = new JSONObject(rtn_json).getJSONObject("body");
		String loginName=MyTools.getValue(obj, "login");
		String name=MyTools.getValue(obj, "name");
		String icon=MyTools.getValue(obj, "icon");
		String sex=MyTools.getValue(obj, "sex");
		String address=MyTools.getValue(obj, "address");
		String tel=MyTools.getValue(obj, "tel");
		String mail=MyTools.getValue(obj, "mail");
		String phone=MyTools.getValue(obj, "phone");
		String wechat=MyTools.getValue(obj, "wechat");
		String qq=MyTools.getValue(obj, "qq");
		String permission=MyTools.getValue(obj, "permission");
		user.setLoginName(loginName);
		user.setName(name);
		user.setIcon(icon);
		user.setSex(sex);
		user.setAddress(address);
		user.setTel(tel);
		user.setMail(mail);
		user.setPhone(phone);
		user.setWechat(wechat);
		user.setQq(qq);
		user.setPermission(permission);
		return user;
	}

	@Override
	public String getUserPhoto(String rtn_json) throws JSONException {
		JSONObject obj = new JSONObject(rtn_json).getJSONObject("body");
		// The photo URL comes from the body key oldImgUrl.
		String url = MyTools.getValue(obj, "oldImgUrl");
		return url;
	}



}
