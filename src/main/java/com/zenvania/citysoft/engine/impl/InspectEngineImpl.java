/*
 * Turns JSON replies from the inspection and verification services into InspectDetailBean objects
 * and counts. Each method parses the whole reply, takes its "body" member and reads each field
 * through MyTools.getValue. getList also writes totals and status tallies into static fields of
 * GloableParams, so calling it changes state that other code reads. getInspectDetailInfoById fills
 * the same bean fields for a single record and leaves that state alone.
 */
package com.zenvania.citysoft.engine.impl;

import com.zenvania.citysoft.bean.InspectDetailBean;
import com.zenvania.citysoft.engine.InspectEngine;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectEngineImpl extends BaseEngineImpl implements InspectEngine {

	@Override
	public String getInspectOrVerificationCount(String rtn_json)
			throws JSONException {
		JSONObject obj = new JSONObject(rtn_json);
		// The body member is the count itself and is returned as text without parsing.
		String count = obj.getString("body");
		return count;
	}

	@Override
	public ArrayList<InspectDetailBean> getList(String rtn_json,String type) throws JSONException {
		ArrayList<InspectDetailBean> data = new ArrayList<InspectDetailBean>();
		JSONObject jobject = new JSONObject(rtn_json);
		// body is read as text and parsed again into an object that holds the checkVos array and
		// the ckSum total.
		JSONObject page = new JSONObject(jobject.getString("body"));
		JSONArray array = page.getJSONArray("checkVos");
		String totalCount=page.getString("ckSum");
		// type picks which total is set: "001" stores ckSum in MY_INSPECT_TOTAL_COUNT, "002"
		// stores it in MY_VERIFICATION_TOTAL_COUNT, and any other value sets neither. For example,
		// ckSum "12" with type "001" gives 12. A ckSum that is not a whole number makes parseInt
		// throw NumberFormatException.
		if("001".equals(type)){
			GloableParams.MY_INSPECT_TOTAL_COUNT=Integer.parseInt(totalCount);
		}else if("002".equals(type)){
			GloableParams.MY_VERIFICATION_TOTAL_COUNT=Integer.parseInt(totalCount);
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject bean = array.getJSONObject(i);
			InspectDetailBean obj = new InspectDetailBean();
			String taskID=MyTools.getValue(bean, "taskID");
			String taskDescription=MyTools.getValue(bean, "taskDescription");
			String caseID=MyTools.getValue(bean, "caseID");
			String caseTitle=MyTools.getValue(bean, "caseTitle");
			String caseContent=MyTools.getValue(bean, "caseContent");
			String caseAddress=MyTools.getValue(bean, "caseAddress");
			String lat=MyTools.getValue(bean, "lat");
			String lng=MyTools.getValue(bean, "lng");
			String casePicList=MyTools.getValue(bean, "casePicList");
			
			String reAddress=MyTools.getValue(bean, "reAddress");
			String reContent=MyTools.getValue(bean, "reContent");
			String reStatus=MyTools.getValue(bean, "reStatus");
			String status=MyTools.getValue(bean, "status");
			// These tallies are only incremented here and never reset, so they grow over repeated
			// calls; two items with status "002" in one reply add 2 to INSPECTED_TOTAL_COUNT.
			if("002".equals(status)){//(未开始 001, 未巡查 002, 已巡查 003, 已核实 004, 反馈 005, 驳回 006 , 新任务 007)
				GloableParams.INSPECTED_TOTAL_COUNT=(GloableParams.INSPECTED_TOTAL_COUNT+1);
			}
			// Items with status "004" add to VERIFICATIONED_TOTAL_COUNT in the same way.
			if("004".equals(status)){
				GloableParams.VERIFICATIONED_TOTAL_COUNT= (GloableParams.VERIFICATIONED_TOTAL_COUNT+1);
			}
			String isRead=MyTools.getValue(bean, "isRead");
			String taskPicList=MyTools.getValue(bean, "taskPicList");
			String outName=MyTools.getValue(bean, "outName");
			
			obj.setTaskID(taskID);
			obj.setTaskDescription(taskDescription);
			obj.setCaseID(caseID);
			obj.setCaseTitle(caseTitle);
			obj.setCaseContent(caseContent);
			obj.setCaseAddress(caseAddress);
			
			obj.setLat(lat);
			obj.setLng(lng);
			obj.setReAddress(reAddress);
			obj.setReContent(reContent);
			obj.setReStatus(reStatus);
			obj.setStatus(status);
			obj.setIsRead(isRead);
			obj.setOutName(outName);
			LinkedList<String> casePics = new LinkedList<String>();
			JSONArray picListArray  =null;
			// A null or blank casePicList leaves an empty list rather than null. Otherwise the
			// text must be a JSON array of strings, or JSONException propagates to the caller.
			if(casePicList!=null && !"".equals(casePicList.trim())){
				 picListArray = new JSONArray(casePicList);
				for(int j=0;j<picListArray.length();j++){
					casePics.add(picListArray.getString(j));
				}
			}
			obj.setCasePicList(casePics);
			
			// picListArray is reused for the task pictures, and taskPicList follows the same
			// empty-or-array rule as casePicList.
			LinkedList<String> taskPics = new LinkedList<String>();
			if(taskPicList != null && !"".equals(taskPicList.trim())){
				picListArray = new JSONArray(taskPicList);
				for(int j=0;j<picListArray.length();j++){
					taskPics.add(picListArray.getString(j));
				}
			}
			obj.setTaskPicList(taskPics);
			
			data.add(obj);
			
		}
		return data;
	}

	@Override
	public InspectDetailBean getInspectDetailInfoById(String rtn_json) throws JSONException {
		InspectDetailBean obj = new InspectDetailBean();
		JSONObject jobject = new JSONObject(rtn_json);
		JSONObject bean = new JSONObject(jobject.getString("body"));
		String taskID=MyTools.getValue(bean, "taskID");
		String taskDescription=MyTools.getValue(bean, "taskDescription");
		String caseID=MyTools.getValue(bean, "caseID");
		String caseTitle=MyTools.getValue(bean, "caseTitle");
		String caseContent=MyTools.getValue(bean, "caseContent");
		String caseAddress=MyTools.getValue(bean, "caseAddress");
		String lat=MyTools.getValue(bean, "lat");
		String lng=MyTools.getValue(bean, "lng");
		String casePicList=MyTools.getValue(bean, "casePicList");
		
		String reAddress=MyTools.getValue(bean, "reAddress");
		String reContent=MyTools.getValue(bean, "reContent");
		String reStatus=MyTools.getValue(bean, "reStatus");
		String status=MyTools.getValue(bean, "status");
		
		String isRead=MyTools.getValue(bean, "isRead");
		String taskPicList=MyTools.getValue(bean, "taskPicList");
		String outName=MyTools.getValue(bean, "outName");
		
		obj.setTaskID(taskID);
		obj.setTaskDescription(taskDescription);
		obj.setCaseID(caseID);
		obj.setCaseTitle(caseTitle);
		obj.setCaseContent(caseContent);
		obj.setCaseAddress(caseAddress);
		
		obj.setLat(lat);
		obj.setLng(lng);
		obj.setReAddress(reAddress);
		obj.setReContent(reContent);
		obj.setReStatus(reStatus);
		obj.setStatus(status);
		obj.setIsRead(isRead);
		obj.setOutName(outName);
		LinkedList<String> casePics = new LinkedList<String>();
		JSONArray picListArray  =null;
		// The picture lists follow the same rule as in getList: blank text gives an empty list.
		if(casePicList!=null && !"".equals(casePicList.trim())){
			 picListArray = new JSONArray(casePicList);
			for(int j=0;j<picListArray.length();j++){
				casePics.add(picListArray.getString(j));
			}
		}
		obj.setCasePicList(casePics);
		
		LinkedList<String> taskPics = new LinkedList<String>();
		if(taskPicList != null && !"".equals(taskPicList.trim())){
			picListArray = new JSONArray(taskPicList);
			for(int j=0;j<picListArray.length();j++){
				taskPics.add(picListArray.getString(j));
			}
		}
		obj.setTaskPicList(taskPics);
		
		
		return obj;
	}

}
