/*
 * Base class for the engine implementations: it sends requests through its own HttpClientUtil and
 * leaves building the request header and holding the access ticket to
 * DatagramFactory.getInstance(). It also parses the version-check reply. Subclasses add parsers
 * for their own replies and reuse these network methods.
 */
package com.zenvania.citysoft.engine.impl;

import com.zenvania.citysoft.engine.BaseEngine;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.DatagramFactory;
import com.zenvania.citysoft.util.net.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEngineImpl implements BaseEngine {

	/**
	 * Created in the constructor, so each engine instance has its own client.
	 */
	protected HttpClientUtil clientUtil ;

	public BaseEngineImpl() {
		clientUtil = new HttpClientUtil();
	}

	@Override
	public String getServiceData(Map<String, Object> reqParam) {
		// The map supplies both the header fields and, under the key "url", the address; a "url"
		// value that is not a String fails the cast below.
		String headJson = DatagramFactory.getInstance().getRequestParam(reqParam);
		return clientUtil.getHttpPostResponseInfo((String) reqParam.get("url"), headJson) ;
	}

	@Override
	public String getServiceData(String url, String headParam) {
		
		return clientUtil.getHttpPostResponseInfo(url, headParam);
	}

	@Override
	public void setAccessTicket(String accessTicket) {
		// The ticket is stored on the factory's instance rather than on this engine, which is how
		// it reaches the requests built by getServiceData(Map).
		DatagramFactory.getInstance().setAccessTicket(accessTicket);
		
	}

	@Override
	public HashMap<String, String> getRemoteVersion(String rtn_json)
			throws JSONException {
		// The result keys match the body keys of the reply: upVersionName, upVersionCode and
		// upDownload.
		HashMap<String, String> data = new HashMap<String, String>();
		
		JSONObject obj = new JSONObject(rtn_json).getJSONObject("body");
		String upVersionName=MyTools.getValue(obj, "upVersionName");
		String upVersionCode=MyTools.getValue(obj, "upVersionCode");
		String upDownload=MyTools.getValue(obj, "upDownload");
		data.put("upVersionName", upVersionName);
		data.put("upVersionCode", upVersionCode);
		data.put("upDownload", upDownload);
		return data;
	}

	
}
