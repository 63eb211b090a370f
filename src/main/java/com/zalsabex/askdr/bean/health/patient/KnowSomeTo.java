package com.zalsabex.askdr.bean.health.patient;

import java.io.Serializable;

/**
 * Query parameters for a paged list request, sent together with the caller's token.
 */
public class KnowSomeTo implements Serializable {

    private String clientDevice;
    /**
     * Primitive ints default to 0 when unset, so an unset page number or page size goes out as 0
     * rather than being left out.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Boxed Integer, so null can stand for "not given", which a primitive int could not express.
     */
    private Integer paperShowType;
    private String paperTypeId;
    /**
     * Credential sent with the request; it is held as plain text inside a Serializable object.
     */
    private String token;

    /**
     * @return the clientDevice
     */
    public String getClientDevice() {
        return clientDevice;
    }

    /**
     * @return the pageNo
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @return the paperShowType
     */
    public Integer getPaperShowType() {
        return paperShowType;
    }

    /**
     * @return the paperTypeId
     */
    public String getPaperTypeId() {
        return paperTypeId;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param clientDevice the clientDevice to set
     */
    public void setClientDevice(String clientDevice) {
        this.clientDevice = clientDevice;
    }

    /**
     * @param pageNo the pageNo to set
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @param paperShowType the paperShowType to set
     */
    public void setPaperShowType(Integer paperShowType) {
        this.paperShowType = paperShowType;
    }

    /**
     * @param paperTypeId the paperTypeId to set
     */
    public void setPaperTypeId(String paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

}
