package com.zenvania.citysoft.util;

/**
 * @describe:服务器交互常量
 */
public interface Constant
{
	/** 业务成功 */
    public static final String SUCCESS = "000000";
    /** 业务失败 */
    public static final String FAILURE = "900905";
    /** 请求参数非法 */
    public static final String INVALID = "900902";
    /** 缺失必要请求参数 */
    public static final String PARAMETER_NULL = "900903";
    /** appkey没找到 */
    public static final String ATTESTATION_FAILURE_APPKEY_NOTFOUNT = "900904";
    /** 安全验证失败 */
    public static final String ATTESTATION_FAILURE = "900901";
    /** 服务异常 */
    public static final String UNKNOWN_EXCEPTION = "999999";
    /** 退出失败 */
    public static final String LOGOUT_FAILURE = "900906";
    /** 签入失败，用户ID可能为空 */
    public static final String USERID_NULL = "001001";
    /** 客户手机号为空 */
    public static final String MOBLIE_NUMBER_NULL = "001002";
    /** 电子邮箱为空 */
    public static final String EMAIL_NULL = "001003";
    /** 用户身份证号为空 */
    public static final String IDCARD_NULL = "001024";
    /** 用户身份证号为空 */
    public static final String IDCARD_NULL_1 = "001004";
    /** 市民卡号为空 */
    public static final String CITIZEN_CARD_NULL = "001021";
    /** 前台反馈的登录ID在客户服务器端找不到 */
    public static final String USERNAME_NOTFOUNT = "001005";
    /** 用户账号为空 */
    public static final String USERNAME_NULL = "001006";
    /** 采集开户的用户账号为空 */
    public static final String USERNAME_NULL_COLLECT = "310002";
    /** 用户原有登录密码为空 */
    public static final String USER_OLD_PASSWORD_NULL = "001008";
    /** 用户原有密码不匹配 */
    public static final String USER_OLD_PASSWORD_ERROR = "001010";
    /** 用户设置新密码为空 */
    public static final String USER_NEW_PASSWORD_NULL = "001009";
    /** 用户输入的密码为空 */
    public static final String PASSWORD_NULL = "001012";
    /** 后台无法解密前台传递的密码 */
    public static final String PASSWORD_ENCRYPT_ERROR = "001018";
    /** 后台前台用户新旧密码解密失败 */
    public static final String USER_NEW_PASSWORD_ENCRYPT_ERROR = "001018";
    /** 签入失败，用戶身份认证码为空 */
    public static final String SITE_NULL = "001017";
    /** 用户上传头像地址为空 */
    public static final String USER_HEAD_PORTRAIT_ADDRESS_NULL = "001016";
    /** 采集开户登记验证码不能为空 */
    public static final String CHECK_CODE_NULL = "001019";
    /** 采集开户登记验证码错误 */
    public static final String CHECK_CODE_ERROR = "001027";
	/** 采集开户中证件正面照片 */
	public static final String IDCARD_FRONT_PHOTO_NULL = "004003";
	/** 后台采集开户中证件反面照片 */
	public static final String IDCARD_VERSO_PHOTO_NULL = "004004";
	/** 后台采集开户中用户姓名不存在*/
	public static final String NAME_NULL = "004001";
    
    /** 则后台采集开户的网点有误 */
    public static final String REP_STORE = "310003";
    
    /**缺码验证中效验1的通过值**/
    public static final String LEVEL_03 = "3";
    /**登录的广播**/
    public static final String LOGIN = "com.zenvania.citysoft.login";
    /**登出的广播**/
    public static final String LOGOUT = "com.zenvania.citysoft.logout";
    
    /**刷新首页的广播**/
    public static final String REF_HOME = "com.zenvania.citysoft.ref.home";
    
    /**展示巡检验证中未验证的数量**/
    public static final String SHOW_INSPECT_VERFICATION_COUNT = "com.zenvania.citysoft.inspect.count";
    
    /**展示未读条数的广播**/
    public static final String SHOW_MSG_COUNT = "com.zenvania.citysoft.show.msg.count";
    
    /**Intent 请求CODE1**/
    public static final int REQUESTCODE_1 = 10;

    
}
