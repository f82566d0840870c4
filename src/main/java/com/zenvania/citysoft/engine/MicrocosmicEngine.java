package com.zenvania.citysoft.engine;

import com.zenvania.citysoft.bean.CommentBean;
import com.zenvania.citysoft.bean.MicrocosmicInfo;
import com.zenvania.citysoft.bean.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Parses case replies. parse_repylist and parse_comment return null, not an empty list, when the
 * body is empty, blank or "[]", so callers must check for null.
 */
public interface MicrocosmicEngine extends BaseEngine {

	/**
	 * caseID --案件id
		caseTitle --案件标题 
		caseContent --案件内容
		caseStatus --案件的状态(提交 001, 受理 002, 评估 003, 交办 004, 反馈 005, 核实 006, 结案 007, 关注 009)
		time --时间(示例“2015.04.18”)
		address --案件地址
		lat --纬度
		lng --经度
		attentionNum --关注人数 
		picList --图片内容
		login --创建人名称
		icon --名称头像
		type --案件类型
		typeContent --案件类型(二级)
		seriousDegree --紧急程度(一般 001 紧急 002 严重 003)
		street --管养单位(所属街道)
		isAttention --是否关注(0是否认, 1 是)
		isScored --是否评分(0否，1是)
		score --评分分数(满分5分,0.5分一级)
		isAuthor --是否作者(0否，1是)
	 * @param rtn_json
	 * @return
	 * @throws JSONException 
	 */
	public ArrayList<MicrocosmicInfo> getList(String rtn_json) throws JSONException;

	/**
	 * Parses one case from the body. It does not read isScored, score or isAuthor, which getList
	 * does.
	 */
	public MicrocosmicInfo getMicrocosmicInfo(String rtn_json) throws JSONException;

	/**replyID --回复id
auditName --回复人名称
auditContent --回复内容
auditTime --回复时间
picList --回复图片
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public List<ReplyInfo> parse_repylist(String rtn_json) throws JSONException;

	
	/**
	 * login --回复人名称
         icon --回复人头像
         evalTime --回复时间
         evalContent --回复内容
         picList --回复图片
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public List<CommentBean> parse_comment(String rtn_json) throws JSONException;

	/**
	 * Returns the oldImgUrl field. getSatisfaction below returns its values by position: remark,
	 * then score, then speed.
	 */
	public String getUserPhoto(String rtn_json) throws JSONException;
	/**
	 * remark --内容
score --满意度保存
speed --响应时长
	 * @param rtn_json
	 * @return
	 * @throws JSONException
	 */
	public List<String> getSatisfaction(String rtn_json) throws JSONException;

}
