package com.zenvania.citysoft.engine;

import com.zenvania.citysoft.bean.MyMessageBean;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses the unread message count and the message list from server replies.
 */
public interface MyMessageEngine extends BaseEngine {
	/**
	 * noReadNums --未读消息数量
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public String getMessageCount(String rtn_json) throws JSONException;
	
	/**
	 * 获取消息列表
	 * title --消息标题 
		content --消息内容 
		createTime --消息创建时间 
		isRead --是否读取 0 未读, 1已读
	 * @param rtn_json
	 * @return
	 * @throws JSONException 
	 */
	public ArrayList<MyMessageBean> getList(String rtn_json) throws JSONException;

}
