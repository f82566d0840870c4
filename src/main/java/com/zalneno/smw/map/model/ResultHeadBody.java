/*
 * Splits a JSON response into RTN_CODE and RTN_MSG from its head object and a body kept as a raw
 * string for later parsing.
 */
package com.zalneno.smw.map.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ResultHeadBody {
    public String RTN_CODE;
    public String RTN_MSG;
    private String body;

    public boolean isResponseRight() {
        return "000000".equals(RTN_CODE);
    }

    /**
     * resultString is parsed twice, once for the head fields and once for body.
     */
    public ResultHeadBody(String resultString) {
        // A response with no head object makes head null, so the next line throws.
        JSONObject head = JSON.parseObject(resultString).getJSONObject("head");
        this.RTN_CODE = head.getString("RTN_CODE");
        this.RTN_MSG = head.getString("RTN_MSG");
        this.setBody(JSON.parseObject(resultString).getString("body"));

    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
