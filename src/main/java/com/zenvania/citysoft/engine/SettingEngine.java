package com.zenvania.citysoft.engine;

import com.zenvania.citysoft.bean.QuestionsBean;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses settings replies: the help question list, the push switch state as a boolean, and the
 * about text.
 */
public interface SettingEngine extends BaseEngine {

	/**
	 * remark --问题内容
reply --答案内容
	 * @param rtn_json
	 * @return
	 * @throws JSONException 
	 */
	public ArrayList<QuestionsBean> getList(String rtn_json) throws JSONException;

	/**
	 * 设置 type --消息推送开关状态(打开 001, 关闭 002)
	 * @param rtn_json
	 * @return
	 * @throws JSONException 
	 */
	public boolean getMessageStatus(String rtn_json) throws JSONException;

	/**
	 * 获取关于
	 * @param rtn_json
	 * @return
	 * @throws JSONException 
	 */
	public String getAboutContent(String rtn_json) throws JSONException;

}
