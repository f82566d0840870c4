package com.zalneno.smw.ui.search.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the text out of an iFlytek dictation result (JSON: ws[].cw[0].w). */
public class SpeechResultParser {
	public static String parse(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// a result without words adds nothing
		}
		return text.toString();
	}
}
