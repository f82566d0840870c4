package com.zalneno.smw.map.model;

import com.a.a.a.b;

/**
 * Holds one PhoneNum; the setter stores any value, null included.
 */
public class LocalUserBean extends BaseBean {

    private String PhoneNum;

    @b(b = "PhoneNum")
    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }
}
