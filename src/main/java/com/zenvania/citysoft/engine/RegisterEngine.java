package com.zenvania.citysoft.engine;

/**
 * Registration calls built on the shared request methods.
 */
public interface RegisterEngine extends BaseEngine {
	/**
	 * 检查登录名
	 * @param loginName
	 * @return
	 */
	public boolean checkLoginName(String loginName);
}
