package com.zalneno.dfh_sdk.manager.proxy.model.response;

/** The answer to unbinding the citizen card: whether it was unbound. */
public class UnbindResponse {
	private boolean unbindFlag;

	public boolean isUnbindFlag() {
		return unbindFlag;
	}

	public void setUnbindFlag(boolean unbindFlag) {
		this.unbindFlag = unbindFlag;
	}
}
