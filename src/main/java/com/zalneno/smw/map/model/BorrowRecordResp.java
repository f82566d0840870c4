package com.zalneno.smw.map.model;

import java.util.List;

/** The borrow records and the longest borrow (hours) before a fee. */
public class BorrowRecordResp {
    private String timeOutLimit;
    private List<BorrowRecord> list;

    public String getTimeOutLimit() {
        return timeOutLimit;
    }

    public void setTimeOutLimit(String timeOutLimit) {
        this.timeOutLimit = timeOutLimit;
    }

    public List<BorrowRecord> getList() {
        return list;
    }

    public void setList(List<BorrowRecord> list) {
        this.list = list;
    }
}
