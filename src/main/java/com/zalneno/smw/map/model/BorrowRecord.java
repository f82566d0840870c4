/*
 * A plain bean of five strings with a getter and setter for each, read by BorrowRecordAdapter. The
 * fee is kept as text, and the adapter takes an empty or null returnTime to mean the bike has not
 * been returned.
 */
package com.zalneno.smw.map.model;

/** One borrow: where and when the bike was taken and returned (returnTime empty while out) and the fee. */
public class BorrowRecord {
    private String borrowSite;
    private String borrowTime;
    private String returnSite;
    private String returnTime;
    private String fee;

    public String getBorrowSite() {
        return borrowSite;
    }

    public void setBorrowSite(String borrowSite) {
        this.borrowSite = borrowSite;
    }

    public String getBorrowTime() {
        return borrowTime;
    }

    public void setBorrowTime(String borrowTime) {
        this.borrowTime = borrowTime;
    }

    public String getReturnSite() {
        return returnSite;
    }

    public void setReturnSite(String returnSite) {
        this.returnSite = returnSite;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
