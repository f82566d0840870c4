/*
 * Request body carrying a device id and an ID number; the fastjson annotations fix their JSON keys
 * as DEVICEID and IDNO, and toString prints Gson JSON.
 */
package com.zalneno.smw.map.model;

import com.alibaba.fastjson.annotation.JSONField;

public class BorrowReq extends BaseBean{
    private String DEVICEID;
    private String IDNO;

    @JSONField(name = "DEVICEID")
    public String getDEVICEID() {
        return DEVICEID;
    }

    public void setDEVICEID(String DEVICEID) {
        this.DEVICEID = DEVICEID;
    }

    @JSONField(name = "IDNO")
    public String getIDNO() {
        return IDNO;
    }

    public void setIDNO(String IDNO) {
        this.IDNO = IDNO;
    }
}
