/*
 * A serializable channel record with public fields. equals compares all five fields through
 * CommonUtil.equals and returns false at the first mismatch, and toString joins the id, name and
 * title with looked-up text.
 */
package com.zalneno.dfh_sdk.template.T009.model;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.CommonUtil;

import java.io.Serializable;

public class T009ChannelItem implements Serializable {
	private static final long serialVersionUID = -6465237897027410019L;
	public String channelId;
	public String channelName;
	public String channelTitle;
	public String order;
	public Integer selected;

	public boolean equals(Object o) {

		if (o == this) {
			return true;
		}

		if (o == null) {
			return false;
		}

		// Compares exact classes, so a subclass instance never equals a base instance.
		if (getClass() != o.getClass()) {
			return false;
		}
		T009ChannelItem m = (T009ChannelItem) o;
		if (!CommonUtil.equals(channelId, m.channelId)) {
			return false;
		}
		if (!CommonUtil.equals(channelName, m.channelName)) {
			return false;
		}
		if (!CommonUtil.equals(channelTitle, m.channelTitle)) {
			return false;
		}
		if (!CommonUtil.equals(order, m.order)) {
			return false;
		}
		if (!CommonUtil.equals(selected, m.selected)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return StringLookup.get("") + channelId + StringLookup.get("") + channelName + StringLookup.get("") + channelTitle + StringLookup.get("");
	}
}
