/*
 * Carries the inputs for adding one discussion entry in a serializable holder with a getter and
 * setter per field and no logic of its own. The content, the target identifiers, the client
 * description and a token travel together in one object.
 */
package com.zalsabex.askdr.common.bean.medicalroad;

import java.io.Serializable;

public class InsertDiscussBeanTo implements Serializable {

    private String    paperId;
    /**
     * Integer fields stay null when never set, so callers must check for null before unboxing,
     * because unboxing a null throws NullPointerException.
     */
    private Integer   parentType;
    private String    clientCookie;
    private String    tid;
    private Integer   clientType;
    private String    usersId;
    /**
     * parentId is a String while parentType is an Integer; both are stored exactly as given, and
     * nothing checks that they agree.
     */
    private String    parentId;
    private String    content;
    private String    clientDevice;
    private Integer   discussType;
    /**
     * Stored as given; nothing here checks its form or whether it is present.
     */
    private String token;
    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public Integer getParentType() {
        return parentType;
    }

    public void setParentType(Integer parentType) {
        this.parentType = parentType;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUsersId() {
        return usersId;
    }

    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    public String getClientCookie() {
        return clientCookie;
    }

    public void setClientCookie(String clientCookie) {
        this.clientCookie = clientCookie;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClientDevice() {
        return clientDevice;
    }

    public void setClientDevice(String clientDevice) {
        this.clientDevice = clientDevice;
    }

    public Integer getDiscussType() {
        return discussType;
    }

    public void setDiscussType(Integer discussType) {
        this.discussType = discussType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
