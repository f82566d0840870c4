/*
 * Request body that adds verification code, ID number, mobile number and business type to the
 * fields inherited from ValidCitycardBean, so fastjson writes seven keys in all.
 */
package com.zalneno.smw.map.model;

import com.alibaba.fastjson.annotation.JSONField;

public class RegBorrowReq extends ValidCitycardBean{
    private String vcode;
    private String idcode;
    private String mobile;
    private String businessType;

    @JSONField(name = "BUSINESSTYPE")
    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    @JSONField(name = "VCODE")
    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    /**
     * The field is idcode but its JSON key is IDNO, the same key BorrowReq uses.
     */
    @JSONField(name = "IDNO")
    public String getIdcode() {
        return idcode;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

    @JSONField(name = "MOBILENUM")
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
