/*
 * Parses settings responses. It reads a message-status flag and the raw "about" text from "body".
 * It also reads a question list: "body" is re-parsed as JSON, "questSum" goes into a shared static
 * total, and each "questList" entry becomes a QuestionsBean.
 */
package com.zenvania.citysoft.engine.impl;

import com.zenvania.citysoft.bean.QuestionsBean;
import com.zenvania.citysoft.engine.SettingEngine;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置(业务具体实现类)
 */
public class SettingEngineImpl extends BaseEngineImpl implements SettingEngine {

	@Override
	public boolean getMessageStatus(String rtn_json) throws JSONException {
		JSONObject jobject = new JSONObject(rtn_json);
		String temp = jobject.getString("body");
		// The body is trimmed before comparing, so "0" or "2" gives true, while "", "  " or " 1 "
		// gives false.
		if (temp != null && !"".equals(temp.trim()) && !"1".equals(temp.trim())) {
			return true;
		}
		return false;
	}

	@Override
	public String getAboutContent(String rtn_json) throws JSONException {
		JSONObject jobject = new JSONObject(rtn_json);
		// The body text is returned as-is, with no parsing or trimming.
		String body = jobject.getString("body");
		return body;
	}


	@Override
	public ArrayList<QuestionsBean> getList(String rtn_json)
			throws JSONException {
		ArrayList<QuestionsBean> data = new ArrayList<QuestionsBean>();
		JSONObject jobject = new JSONObject(rtn_json);
		JSONObject page = new JSONObject(jobject.getString("body"));
		JSONArray array = page.getJSONArray("questList");
		String totalCount = page.getString("questSum");
		// Overwritten on each call; a non-numeric questSum throws NumberFormatException before the
		// list is built.
		GloableParams.QUESTIONS_TOTAL_COUNT = Integer.parseInt(totalCount);
		for (int i = 0; i < array.length(); i++) {
			JSONObject bean = array.getJSONObject(i);
			QuestionsBean obj = new QuestionsBean();
			// An empty questList yields an empty list. Each bean is filled with four string fields
			// in array order.
			String questTitle = MyTools.getValue(bean, "questTitle");
			String questContent = MyTools.getValue(bean, "questContent");
			String time = MyTools.getValue(bean, "time");
			String name = MyTools.getValue(bean, "name");
			obj.setQuestTitle(questTitle);
			obj.setQuestContent(questContent);
			obj.setTime(time);
			obj.setName(name);
			data.add(obj);
		}
		return data;
	}

}
