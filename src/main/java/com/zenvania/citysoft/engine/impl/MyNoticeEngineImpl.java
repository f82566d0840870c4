/*
 * Parses the notice-list response by re-parsing "body" as JSON. It stores "pbSum" in a shared
 * static counter and maps each "pbList" entry's title, content and date onto a NoticeBean, in
 * array order.
 */
package com.zenvania.citysoft.engine.impl;

import com.zenvania.citysoft.bean.NoticeBean;
import com.zenvania.citysoft.engine.MyNoticeEngine;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的通告单(业务具体实现类)
 */
public class MyNoticeEngineImpl extends BaseEngineImpl implements MyNoticeEngine {

	@Override
	public ArrayList<NoticeBean> getNotics(String rtnJson) throws JSONException {
		ArrayList<NoticeBean> data = new ArrayList<NoticeBean>();
		JSONObject jobject = new JSONObject(rtnJson);
		JSONObject page = new JSONObject(jobject.getString("body"));
		JSONArray array = page.getJSONArray("pbList");
		String totalCount = page.getString("pbSum");
		// The counter is replaced on each call. A non-numeric pbSum throws NumberFormatException
		// and no list is returned.
		GloableParams.MY_NOTICE_TOTAL_COUNT = Integer.parseInt(totalCount);
		for (int i = 0; i < array.length(); i++) {
			JSONObject bean = array.getJSONObject(i);
			NoticeBean obj = new NoticeBean();
			// The keys "pTitle", "pContext" and "pDate" map onto the setters setTitle, setContext
			// and setDate.
			String pTitle = MyTools.getValue(bean, "pTitle");
			String pContext = MyTools.getValue(bean, "pContext");
			String pDate = MyTools.getValue(bean, "pDate");
			obj.setTitle(pTitle);
			obj.setContext(pContext);
			obj.setDate(pDate);
			data.add(obj);
		}
		return data;
	}

}
