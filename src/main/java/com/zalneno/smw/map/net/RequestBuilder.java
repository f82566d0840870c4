package com.zalneno.smw.map.net;

import com.alibaba.fastjson.JSON;
import com.android.http.core.Request;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.smw.map.model.RequestBean;

/**
 * A bike call: the request bean ({head, body}) as JSON, posted to the platform's
 * /bike/&lt;name&gt; (name: an AppConstants call). The reply is {head:{RTN_CODE, RTN_MSG}, body}.
 */
public class RequestBuilder {
	public static Request build(String name, RequestBean bean) {
		return new Request(CityConfig.getServerUrl() + "/bike/" + name, JSON.toJSONString(bean));
	}
}
