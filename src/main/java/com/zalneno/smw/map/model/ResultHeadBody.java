package com.zalneno.smw.map.model;

import com.a.a.a_2;
import com.a.a.e;

public class ResultHeadBody {
    public String RTN_CODE;
    public String RTN_MSG;
    private String body;

    /**
     * Only an RTN_CODE of exactly "000000" counts as success; a null code gives false.
     */
    public boolean isResponseRight() {
        return "000000".equals(RTN_CODE);
    }

    /**
     * resultString goes to a_2.b twice, once for the head fields and once for body.
     */
    public ResultHeadBody(String resultString) {
        e head = a_2.b(resultString).c("head");
        this.RTN_CODE = head.d("RTN_CODE");
        this.RTN_MSG = head.d("RTN_MSG");
        this.setBody(a_2.b(resultString).d("body"));

    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
