package com.zalneno.dfh_sdk.common.ui.main.activity.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.utils.LogUtil;

/** Reads the channel list (a JSON array of channels) the main screen builds its tabs from. */
public class ChannelManager {
	/** The channels of the text, or null when it holds none. */
	public static ChannelInformation[] parseChannelInfo(Context context, String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			ChannelInformation[] channels = new Gson().fromJson(text, ChannelInformation[].class);
			return channels == null || channels.length == 0 ? null : channels;
		} catch (JsonParseException e) {
			LogUtil.logE("ChannelManager", "bad channel info: " + text, e);
			return null;
		}
	}
}
