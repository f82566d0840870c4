package com.zalneno.smw.map.model;

/** A page of the logged-in user's borrow records (pageIndex from "0"). */
public class BorrowRecordReq extends BaseBean {
    private String pageIndex;
    private String pageSize;

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
