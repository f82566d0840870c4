/*
 * Parses case-related replies into beans: case lists and case details into MicrocosmicInfo, and
 * reply and comment lists into ReplyInfo and CommentBean. It also reads the user photo URL and the
 * satisfaction values. Every method parses the reply and works on its "body" member, reading
 * fields through MyTools.getValue, and getList also writes the case total into a static field of
 * GloableParams. Picture lists arrive as JSON array text inside each record and are expanded into
 * ArrayLists of strings.
 */
package com.zenvania.citysoft.engine.impl;

import android.annotation.SuppressLint;

import com.zenvania.citysoft.bean.CommentBean;
import com.zenvania.citysoft.bean.MicrocosmicInfo;
import com.zenvania.citysoft.bean.ReplyInfo;
import com.zenvania.citysoft.engine.MicrocosmicEngine;
import com.zenvania.citysoft.util.MyTools;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicrocosmicEngineImpl extends BaseEngineImpl implements MicrocosmicEngine {

	@SuppressLint("DefaultLocale")
	@Override
	public ArrayList<MicrocosmicInfo> getList(String rtn_json) throws JSONException {
		ArrayList<MicrocosmicInfo> data = new ArrayList<MicrocosmicInfo>();
		JSONObject jobject = new JSONObject(rtn_json);
		// body is read as text and parsed again into an object that holds caseList and the caseSum
		// total.
		JSONObject page = new JSONObject(jobject.getString("body"));
		JSONArray array = page.getJSONArray("caseList");
		String totalCount=page.getString("caseSum");
		// caseSum overwrites LOGOUT_TOTAL_COUNT on every call: a value such as "37" becomes 37,
		// while non-numeric text makes parseInt throw NumberFormatException.
		GloableParams.LOGOUT_TOTAL_COUNT=Integer.parseInt(totalCount);
		for (int i = 0; i < array.length(); i++) {
			JSONObject bean = array.getJSONObject(i);
			MicrocosmicInfo obj = new MicrocosmicInfo();
			String caseID=MyTools.getValue(bean, "caseID");
			String caseTitle=MyTools.getValue(bean, "caseTitle");
			String caseContent=MyTools.getValue(bean, "caseContent");
			String caseStatus=MyTools.getValue(bean, "caseStatus");
			String time=MyTools.getValue(bean, "time");
			String address=MyTools.getValue(bean, "address");
			String lat=MyTools.getValue(bean, "lat");
			String lng=MyTools.getValue(bean, "lng");
			String attentionNum=MyTools.getValue(bean, "attentionNum");
			String picList=MyTools.getValue(bean, "picList");
			String login=MyTools.getValue(bean, "login");
			String icon=MyTools.getValue(bean, "icon");
	
			String type=MyTools.getValue(bean, "type");
			String typeContent=MyTools.getValue(bean, "typeContent");
			String seriousDegree=MyTools.getValue(bean, "seriousDegree");
			String street=MyTools.getValue(bean, "street");
			String isAttention=MyTools.getValue(bean, "isAttention");
			// isScored and isAuthor are read as booleans through getBooleanValue, while
			// isAttention is kept as text exactly as received.
			boolean isScored=MyTools.getBooleanValue(bean, "isScored");
			String score=MyTools.getValue(bean, "score");
			boolean isAuthor=MyTools.getBooleanValue(bean, "isAuthor");
			
			obj.setCaseID(caseID);
			obj.setCaseTitle(caseTitle);
			obj.setCaseContent(caseContent);
			obj.setCaseStatus(caseStatus);
			obj.setTime(time);
			obj.setAddress(address);
			
			obj.setLat(lat);
			obj.setLng(lng);
			obj.setAttentionNum(attentionNum);
			obj.setLogin(login);
			obj.setIcon(icon);
			obj.setType(type);
			obj.setTypeContent(typeContent);
			obj.setSeriousDegree(seriousDegree);
			obj.setStreet(street);
			obj.setIsAttention(isAttention);
			obj.setScored(isScored);
			obj.setScore(score);
			obj.setAuthor(isAuthor);
			
			// picList must be JSON array text here, because this method has no blank check like
			// the one in InspectEngineImpl. Empty or non-array text makes this constructor throw
			// JSONException, which ends parsing of the whole reply.
			JSONArray picListArray = new JSONArray(picList);
			ArrayList<String> pics = new ArrayList<String>();
			for(int j=0;j<picListArray.length();j++){
				pics.add(picListArray.getString(j));
			}
			obj.setPicList(pics);
			data.add(obj);
		}
		
		
		return data;
	}

	@Override
	public MicrocosmicInfo getMicrocosmicInfo(String rtn_json) throws JSONException {
		MicrocosmicInfo obj = new MicrocosmicInfo();
		JSONObject jobject = new JSONObject(rtn_json);
		JSONObject bean = new JSONObject(jobject.getString("body"));
		
		String caseID=MyTools.getValue(bean, "caseID");
		String caseTitle=MyTools.getValue(bean, "caseTitle");
		String caseContent=MyTools.getValue(bean, "caseContent");
		String caseStatus=MyTools.getValue(bean, "caseStatus");
		String time=MyTools.getValue(bean, "time");
		String address=MyTools.getValue(bean, "address");
		String lat=MyTools.getValue(bean, "lat");
		String lng=MyTools.getValue(bean, "lng");
		String attentionNum=MyTools.getValue(bean, "attentionNum");
		String picList=MyTools.getValue(bean, "picList");
		String login=MyTools.getValue(bean, "login");
		String icon=MyTools.getValue(bean, "icon");
		String type=MyTools.getValue(bean, "type");
		String typeContent=MyTools.getValue(bean, "typeContent");
		String seriousDegree=MyTools.getValue(bean, "seriousDegree");
		String street=MyTools.getValue(bean, "street");
		
		String isAttention=MyTools.getValue(bean, "isAttention");
		
		
		obj.setCaseID(caseID);
		obj.setCaseTitle(caseTitle);
		obj.setCaseContent(caseContent);
		obj.setCaseStatus(caseStatus);
		obj.setTime(time);
		obj.setAddress(address);
		
		obj.setLat(lat);
		obj.setLng(lng);
		obj.setAttentionNum(attentionNum);
		obj.setLogin(login);

		obj.setIcon(icon);
 		obj.setType(type);
		obj.setTypeContent(typeContent);
		obj.setSeriousDegree(seriousDegree);
		obj.setStreet(street);
		obj.setIsAttention(isAttention);
		
		// The same JSON-array rule for picList applies as in getList.
		JSONArray picListArray = new JSONArray(picList);
		ArrayList<String> pics = new ArrayList<String>();
		for(int j=0;j<picListArray.length();j++){
			pics.add(picListArray.getString(j));
		}
		obj.setPicList(pics);
		
		
		return obj;
	}

	@Override
	public List<ReplyInfo> parse_repylist(String rtn_json) throws JSONException {
		// body is taken as text and parsed as an array only if it is non-blank and not exactly
		// "[]". Otherwise the method returns null rather than an empty list, so callers must check
		// for null. Text such as "[ ]" passes the check and yields an empty list.
		String body_string = new JSONObject(rtn_json).getString("body");
		if (body_string!=null&&!"".equals(body_string.trim())&&!"[]".equals(body_string)) {
			JSONArray replyListArray = new JSONArray(body_string);
			List<ReplyInfo> list = new ArrayList<ReplyInfo>();
			for (int i = 0; i < replyListArray.length(); i++) {
				ReplyInfo huiFuBean = new ReplyInfo();
				JSONObject bean = replyListArray.getJSONObject(i);
				String replyID = MyTools.getValue(bean, "replyID");
				String auditName = MyTools.getValue(bean, "auditName");
				String auditContent = MyTools.getValue(bean, "auditContent");
				String auditTime = MyTools.getValue(bean, "auditTime");
				String picList = MyTools.getValue(bean, "picList");
				huiFuBean.setReplyID(replyID);
				huiFuBean.setAuditName(auditName);
				huiFuBean.setAuditContent(auditContent);
				huiFuBean.setAuditTime(auditTime);
				// Each reply's picList must be JSON array text, or JSONException ends the parse.
				JSONArray picListArray = new JSONArray(picList);
				ArrayList<String> pics = new ArrayList<String>();
				for(int j=0;j<picListArray.length();j++){
					pics.add(picListArray.getString(j));
				}
				huiFuBean.setPicList(pics);
				list.add(huiFuBean);
			}
			return list;
		} else {
			return null;
		}

	}
	
	@Override
	public List<CommentBean> parse_comment(String json_str) throws JSONException {
		
		String body_string = new JSONObject(json_str).getString("body");
		if (body_string != null && !"".equals(body_string.trim()) && !"[]".equals(body_string)) {
			
			JSONArray replyListArray = new JSONArray(body_string);
			List<CommentBean> list = new ArrayList<CommentBean>();
			for (int i = 0; i < replyListArray.length(); i++) {
				CommentBean commentBean = new CommentBean();
				JSONObject bean = replyListArray.getJSONObject(i);
				String login = MyTools.getValue(bean, "login");
				String icon = MyTools.getValue(bean, "icon");
				String evalTime = MyTools.getValue(bean, "evalTime");
				String evalContent = MyTools.getValue(bean, "evalContent");
				String picList = MyTools.getValue(bean, "picList");
				
				commentBean.setLogin(login);
				commentBean.setIcon(icon);
				commentBean.setEvalContent(evalContent);
				commentBean.setEvalTime(evalTime);
				// The same picList rule applies as in the reply parser, and each comment gets its
				// own list.
				JSONArray picListArray = new JSONArray(picList);
				ArrayList<String> pics = new ArrayList<String>();
				for(int j=0;j<picListArray.length();j++){
					pics.add(picListArray.getString(j));
				}
				commentBean.setPicList(pics);
				list.add(commentBean);
			}
			
			return list;
		} else {
			return null;
		}

	}

	@Override
	public String getUserPhoto(String rtn_json) throws JSONException {
		JSONObject obj = new JSONObject(rtn_json).getJSONObject("body");
		// Reads oldImgUrl from the body object, the same key that LoginEngineImpl.getUserPhoto
		// uses.
		String url = MyTools.getValue(obj, "oldImgUrl");
		return url;
	}

	@Override
	public List<String> getSatisfaction(String rtn_json) throws JSONException {
		// Position carries the meaning: index 0 is remark, 1 is score and 2 is speed. Callers must
		// read the values by these indexes, and a returned list always has these three entries.
		List<String> strs = new ArrayList<String>();
		JSONObject body = new JSONObject(rtn_json).getJSONObject("body");
		strs.add(MyTools.getValue(body, "remark"));
		strs.add(MyTools.getValue(body, "score"));
		strs.add(MyTools.getValue(body, "speed"));
		return strs;
	}

}
