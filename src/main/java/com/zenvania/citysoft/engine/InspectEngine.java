package com.zenvania.citysoft.engine;

import com.zenvania.citysoft.bean.InspectDetailBean;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses inspection and verification replies. In getList, type 001 writes the global inspection
 * total, 002 writes the verification total, and any other value writes neither.
 */
public interface InspectEngine extends BaseEngine {
	/**
	 * 巡查数量/核实数量(body字段)
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public String getInspectOrVerificationCount(String rtn_json)
			throws JSONException;

	/**
	 * 获取巡查或核实列表
	 * taskID --任务id
		taskDescription --任务描述
		caseID --案件id
		caseTitle --案件标题
		caseContent --案件内容
		caseAddress --案件地址
		lat --纬度
		lng --经度
		casePicList --案件照片
		reAddress --巡查地点(如果不是自己定位需要提交巡查地点)
		reContent --巡查内容(如果不是自己定位需要提交巡查地点描述)
		reStatus --巡查状态(问题属实 001, 问题不实 002, 信息不准 003)
		status --状态(未开始 001, 未巡查 002, 已巡查 003, 已核实 004, 反馈 005, 驳回 006 , 新任务 007)
		taskPicList --图片存放路径
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<InspectDetailBean> getList(
			String rtn_json,String type) throws JSONException;

	/**
	 * 获取详情
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public InspectDetailBean getInspectDetailInfoById(String rtn_json)
			throws JSONException;

}
