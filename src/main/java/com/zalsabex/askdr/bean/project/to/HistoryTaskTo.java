/*
 * Carries a medicine string, a tid, a token, and the paging values pageNo and pageSize in one
 * serializable object.
 */
package com.zalsabex.askdr.bean.project.to;

import java.io.Serializable;

public class HistoryTaskTo implements Serializable {
    private String medicine;
    /**
     * Both paging fields are primitive ints that default to 0, so a caller that never sets them
     * leaves page and size at 0; nothing here clamps or checks them.
     */
    private int pageNo;
    private int pageSize;
    private String tid;
    private String token;

    public String getMedicine() {
        return medicine;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
