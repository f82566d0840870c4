/*
 * Holds userName, smkNo and smkMobile, written by fastjson as USERNAME, SMKNO and SMKMOBILE. It
 * does not extend BaseBean, so RegBorrowReq, which inherits these fields, keeps Object's toString.
 */
package com.zalneno.smw.map.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ValidCitycardBean{
    private String userName;
    private String smkNo;
    private String smkMobile;

    @JSONField(name = "USERNAME")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JSONField(name = "SMKNO")
    public String getSmkNo() {
        return smkNo;
    }

    public void setSmkNo(String smkNo) {
        this.smkNo = smkNo;
    }

    @JSONField(name = "SMKMOBILE")
    public String getSmkMobile() {
        return smkMobile;
    }

    public void setSmkMobile(String smkMobile) {
        this.smkMobile = smkMobile;
    }
}
