/*
 * Parses message responses from the server. The count call returns the raw "body" text. The list
 * call re-parses "body" as a JSON object, stores its "msgSum" in a shared static total and turns
 * each "msgList" entry into a MyMessageBean.
 */
package com.zenvania.citysoft.engine.impl;

import com.zenvania.citysoft.bean.MyMessageBean;
import com.zenvania.citysoft.engine.MyMessageEngine;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息(业务具体实现类)
 */
public class MyMessageEngineImpl extends BaseEngineImpl implements MyMessageEngine {

	@Override
	public String getMessageCount(String rtn_json) throws JSONException {
		// A missing "body" key makes getString throw JSONException; the value is returned as text
		// without any numeric check.
		JSONObject jobject = new JSONObject(rtn_json);
		String msgSum = jobject.getString("body");
		return msgSum;
	}
	
	@Override
	public ArrayList<MyMessageBean> getList(String rtn_json)
			throws JSONException {
		ArrayList<MyMessageBean> data = new ArrayList<MyMessageBean>();
		JSONObject jobject = new JSONObject(rtn_json);
		JSONObject page = new JSONObject(jobject.getString("body"));
		JSONArray array = page.getJSONArray("msgList");
		String totalCount = page.getString("msgSum");
		// The shared total is overwritten on every call. A non-numeric msgSum throws an unchecked
		// NumberFormatException before any bean is built.
		GloableParams.MY_MESSAGE_TOTAL_COUNT = Integer.parseInt(totalCount);
		for (int i = 0; i < array.length(); i++) {
			JSONObject bean = array.getJSONObject(i);
			MyMessageBean obj = new MyMessageBean();
			// Each field is read through MyTools.getValue and copied into the bean unchanged; an
			// empty msgList gives an empty list.
			String msgID = MyTools.getValue(bean, "msgID");
			String msgContent = MyTools.getValue(bean, "msgContent");
			String caseID = MyTools.getValue(bean, "caseID");
			String msgType = MyTools.getValue(bean, "msgType");
			String time = MyTools.getValue(bean, "time");
			String name = MyTools.getValue(bean, "name");
			String isRead = MyTools.getValue(bean, "isRead");
			obj.setMsgID(msgID);
			obj.setMsgContent(msgContent);
			obj.setCaseID(caseID);
			obj.setMsgType(msgType);
			obj.setTime(time);
			obj.setName(name);
			obj.setIsRead(isRead);
			data.add(obj);
		}
		return data;
	}
}
