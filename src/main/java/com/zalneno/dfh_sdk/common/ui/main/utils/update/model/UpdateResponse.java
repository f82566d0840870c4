package com.zalneno.dfh_sdk.common.ui.main.utils.update.model;

/** The latest version as the version check gives it: its description, id, whether it is forced (1), and its path. */
public class UpdateResponse {
	public String upgrand_desc;
	public String version_id;
	public int isupload;
	public String download_path;

	@Override
	public String toString() {
		return "UpdateResponse{version_id=" + version_id + ", isupload=" + isupload + ", download_path=" + download_path
				+ ", upgrand_desc=" + upgrand_desc + "}";
	}
}
