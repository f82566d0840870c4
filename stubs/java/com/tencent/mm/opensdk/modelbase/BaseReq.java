// Stand-in for the WeChat Open SDK's BaseReq (a request sent to the WeChat app): the fields callers set.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;
}
