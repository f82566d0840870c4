package com.zalneno.smw.map.model;

import com.a.a.a.b;

/**
 * Base of RegBorrowReq. It is not a BaseBean, so it is not Serializable and toString is not JSON.
 */
public class ValidCitycardBean{
    private String userName;
    private String smkNo;
    private String smkMobile;

    @b(b = "USERNAME")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @b(b = "SMKNO")
    public String getSmkNo() {
        return smkNo;
    }

    public void setSmkNo(String smkNo) {
        this.smkNo = smkNo;
    }

    @b(b = "SMKMOBILE")
    public String getSmkMobile() {
        return smkMobile;
    }

    public void setSmkMobile(String smkMobile) {
        this.smkMobile = smkMobile;
    }
}
