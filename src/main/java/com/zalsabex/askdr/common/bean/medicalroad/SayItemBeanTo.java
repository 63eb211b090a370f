/*
 * Carries paging and filter inputs for fetching a list, plus user, client and token fields, in a
 * serializable holder of plain getters and setters.
 */
package com.zalsabex.askdr.common.bean.medicalroad;

import java.io.Serializable;

public class SayItemBeanTo implements Serializable {

    /**
     * pageNo and pageSize are primitives that default to 0 and are never range-checked here, so an
     * unset page size reads as 0 rather than as absent.
     */
    private int     pageNo;
    private int     pageSize;
    /**
     * Unlike the int fields, paperShowType can hold null when it is never set.
     */
    private Integer paperShowType;
    private String  paperTypeId;
    private String  usersId;
    
    /**
     * clientType is an int here but an Integer in InsertDiscussBeanTo, so an unset value reads as
     * 0 in this class and as null in that one.
     */
    private int clientType;
    private String clientDevice;
    
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public Integer getPaperShowType() {
        return paperShowType;
    }

    public void setPaperShowType(Integer paperShowType) {
        this.paperShowType = paperShowType;
    }

    public String getPaperTypeId() {
        return paperTypeId;
    }

    public void setPaperTypeId(String paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    public String getUsersId() {
        return usersId;
    }

    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getClientDevice() {
        return clientDevice;
    }

    public void setClientDevice(String clientDevice) {
        this.clientDevice = clientDevice;
    }

}
