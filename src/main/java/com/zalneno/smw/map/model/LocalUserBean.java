/*
 * Holds a single phone number that fastjson writes under the key PhoneNum, with toString inherited
 * from BaseBean.
 */
package com.zalneno.smw.map.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LocalUserBean extends BaseBean {

    private String PhoneNum;

    @JSONField(name = "PhoneNum")
    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }
}
