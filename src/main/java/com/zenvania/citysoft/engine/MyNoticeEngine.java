package com.zenvania.citysoft.engine;

import com.zenvania.citysoft.bean.NoticeBean;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses the notice list from a server reply into NoticeBean entries.
 */
public interface MyNoticeEngine extends BaseEngine {

	/**
	 * title --公告标题
public --公告创建人
content --公告内容
createTime --公告创建时间
picUrlList --公告图片
	 * @param rtn_json
	 * @return
	 * @throws JSONException 
	 */
	public ArrayList<NoticeBean> getNotics(String rtn_json) throws JSONException;

}
