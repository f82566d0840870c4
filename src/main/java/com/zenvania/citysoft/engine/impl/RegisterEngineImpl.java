/*
 * Registration engine whose login-name check ignores the response and returns false for every
 * input.
 */
package com.zenvania.citysoft.engine.impl;

import com.zenvania.citysoft.engine.RegisterEngine;

/**
 * 注册(业务具体实现类)
 */
public class RegisterEngineImpl extends BaseEngineImpl implements RegisterEngine {

	@Override
	public boolean checkLoginName(String rtn_json) {
		 return false;
	 }
}
