package com.zenvania.citysoft.util.net;

/**
 * 全局参数：服务器地址、接口地址、票据、分页与缓存目录
 */
public class GloableParams {

	/** 服务器地址，可用系统属性 citysoft.server 指定 */
	public static final String HOST = System.getProperty("citysoft.server", "http://127.0.0.1:18080");
	/** 接口地址前缀 */
	private static final String BASE = HOST + "/citysoft/";

	/** 登录，获取访问票据 */
	public static final String GET_ACCESSTICKET = BASE + "GET_ACCESSTICKET";
	/** 获取用户基本信息 */
	public static final String GET_BASIC_INFO = BASE + "GET_BASIC_INFO";
	/** 注册推送 */
	public static final String REGISTER_NOTIFICATION = BASE + "REGISTER_NOTIFICATION";
	/** 注销 */
	public static final String LOGOUT = BASE + "LOGOUT";
	/** 检查版本 */
	public static final String CHECK_VERSION = BASE + "CHECK_VERSION";
	/** 未读消息数 */
	public static final String GET_MSG_COUNT = BASE + "GET_MSG_COUNT";
	/** 巡查/核实任务数 */
	public static final String GET_INSPECT_OR_VERIFICATION_COUNT = BASE + "GET_INSPECT_OR_VERIFICATION_COUNT";
	/** 案件列表（未登录） */
	public static final String GET_ALL_WEIGUAN_LOGOUT = BASE + "GET_ALL_WEIGUAN_LOGOUT";
	/** 案件列表（已登录） */
	public static final String GET_ALL_WEIGUAN_LOGIN = BASE + "GET_ALL_WEIGUAN_LOGIN";
	/** 按ID获取案件 */
	public static final String GET_MICROCOSMIC_BY_ID = BASE + "GET_MICROCOSMIC_BY_ID";
	/** 案件回复 */
	public static final String GET_MICROCOSMIC_REPLY = BASE + "GET_MICROCOSMIC_REPLY";
	/** 案件评论 */
	public static final String GET_MICROCOSMIC_COMMENT = BASE + "GET_MICROCOSMIC_COMMENT";
	/** 获取满意度 */
	public static final String GET_SATISFACTION = BASE + "GET_SATISFACTION";
	/** 提交满意度 */
	public static final String SUBMIT_SATISFACTION = BASE + "SUBMIT_SATISFACTION";
	/** 关注/取消关注 */
	public static final String MICROCOSMIC_ATT = BASE + "MICROCOSMIC_ATT";
	/** 回复消息置为已读 */
	public static final String UPDATA_REPLY_STATUS = BASE + "UPDATA_REPLY_STATUS";
	/** 评论消息置为已读 */
	public static final String UPDATA_COMMENT_STATUS = BASE + "UPDATA_COMMENT_STATUS";
	/** 发表评论 */
	public static final String SUBMIT_COMMENT = BASE + "SUBMIT_COMMENT";
	/** 上传图片 */
	public static final String IMAGE_URL = BASE + "IMAGE_URL";
	/** 上传头像 */
	public static final String UPLOAD_USER_PHOTO = BASE + "UPLOAD_USER_PHOTO";
	/** 保存个人信息 */
	public static final String SAVA_INFO = BASE + "SAVA_INFO";
	/** 未登录发布 */
	public static final String UNLOGIN_PUBLISH = BASE + "UNLOGIN_PUBLISH";
	/** 登录后发布/暂存 */
	public static final String LOGINED_PUBLISH = BASE + "LOGINED_PUBLISH";
	/** 修改草稿 */
	public static final String UPDATA_PUBLISH = BASE + "UPDATA_PUBLISH";
	/** 我的消息 */
	public static final String GET_MY_MESSAGE = BASE + "GET_MY_MESSAGE";
	/** 公告列表 */
	public static final String GET_NOTICE_LIST = BASE + "GET_NOTICE_LIST";
	/** 巡查/核实任务列表 */
	public static final String GET_INSPECT_OR_VERIFICATION_LIST = BASE + "GET_INSPECT_OR_VERIFICATION_LIST";
	/** 按ID获取任务 */
	public static final String GET_INSPECT_OR_VERIFICATION_BY_ID = BASE + "GET_INSPECT_OR_VERIFICATION_BY_ID";
	/** 删除任务 */
	public static final String DELETE_TASK = BASE + "DELETE_TASK";
	/** 提交巡查 */
	public static final String SUBMIT_INSPECT = BASE + "SUBMIT_INSPECT";
	/** 提交核实 */
	public static final String SUBMIT_VERIFICATION = BASE + "SUBMIT_VERIFICATION";
	/** 检查登录名 */
	public static final String CHECK_LOGIN_NAME = BASE + "CHECK_LOGIN_NAME";
	/** 注册 */
	public static final String REGISTER = BASE + "REGISTER";
	/** 找回密码 */
	public static final String RETRIEVE_PASSWORD = BASE + "RETRIEVE_PASSWORD";
	/** 修改密码 */
	public static final String UPDATA_PASSWORD = BASE + "UPDATA_PASSWORD";
	/** 意见反馈 */
	public static final String SUBMIT_FEEDBACK = BASE + "SUBMIT_FEEDBACK";
	/** 获取推送开关 */
	public static final String GET_MSG_STATUS = BASE + "GET_MSG_STATUS";
	/** 设置推送开关 */
	public static final String UPDATA_MSG_STATUS = BASE + "UPDATA_MSG_STATUS";
	/** 常见问题 */
	public static final String GET_QUESTIONS = BASE + "GET_QUESTIONS";
	/** 关于 */
	public static final String GET_ABOUT_CONTENT = BASE + "GET_ABOUT_CONTENT";

	/** 访问票据，未登录时为空串 */
	public static String ACCESSTICKET = "";

	/** 每页条数 */
	public static final int PAGESIZE = 10;

	/** 缓存根目录（SD卡下） */
	public static final String CACHE_PATH = "citysoft";
	/** 用户头像缓存目录（SD卡下），以 / 结尾 */
	public static final String USER_PHOTO_CACHE = CACHE_PATH + "/userphoto/";

	/** 巡查加核实的任务数 */
	public static int INSPECT_ADD_VERIFICATION_SIZE = 0;
	/** 已巡查的任务数 */
	public static int INSPECTED_TOTAL_COUNT = 0;
	/** 已核实的任务数 */
	public static int VERIFICATIONED_TOTAL_COUNT = 0;
	/** 案件总数 */
	public static int LOGOUT_TOTAL_COUNT = 0;
	/** 巡查任务总数 */
	public static int MY_INSPECT_TOTAL_COUNT = 0;
	/** 核实任务总数 */
	public static int MY_VERIFICATION_TOTAL_COUNT = 0;
	/** 我的消息总数 */
	public static int MY_MESSAGE_TOTAL_COUNT = 0;
	/** 公告总数 */
	public static int MY_NOTICE_TOTAL_COUNT = 0;
	/** 常见问题总数 */
	public static int QUESTIONS_TOTAL_COUNT = 0;

}
