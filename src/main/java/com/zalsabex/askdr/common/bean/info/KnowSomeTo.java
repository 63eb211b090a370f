/*
 * Carries the parameters of a paged request: a token, the client device, page number and size, and
 * an optional paper show type and paper type id.
 */
package com.zalsabex.askdr.common.bean.info;

import java.io.Serializable;

public class KnowSomeTo implements Serializable{
    private String token;
    private String clientDevice;
    /**
     * Both int paging fields default to 0 when never set, and no range is enforced on page number
     * or size.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Boxed so it stays null when unset; assigning its getter's result to an int then throws
     * NullPointerException.
     */
    private Integer paperShowType;
    private String paperTypeId;


    public String getPaperTypeId() {
        return paperTypeId;
    }

    public void setPaperTypeId(String paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    public Integer getPaperShowType() {
        return paperShowType;
    }

    public void setPaperShowType(Integer paperShowType) {
        this.paperShowType = paperShowType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientDevice() {
        return clientDevice;
    }

    public void setClientDevice(String clientDevice) {
        this.clientDevice = clientDevice;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


}
