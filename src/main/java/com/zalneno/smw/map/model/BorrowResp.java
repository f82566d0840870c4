package com.zalneno.smw.map.model;

/** The borrow answer: success, or why not (result "03": an old card; msg). */
public class BorrowResp {
    private boolean success;
    private String result;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
