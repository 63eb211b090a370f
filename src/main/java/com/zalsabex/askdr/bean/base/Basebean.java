/*
 * Serializable base for entity beans, holding a string id (tid), creation and update timestamps
 * and the related user's data, all set through plain setters.
 */
package com.zalsabex.askdr.bean.base;

import com.zalsabex.askdr.bean.user.UserBean;

import java.io.Serializable;
import java.sql.Timestamp;

public class Basebean<T> implements Serializable{
    /**
     * Fixed so that Java serialization does not fall back to a computed class fingerprint.
     */
    private static final long serialVersionUID = 1L;
    private UserBean usersDto;
    private String tid;
    /**
     * java.sql.Timestamp is Serializable and keeps nanoseconds.
     */
    private Timestamp createTime, updateTime;
    public Timestamp getCreateTime() {
        return createTime;
    }
    public String getTid() {
        return tid;
    }
    public Timestamp getUpdateTime() {
        return updateTime;
    }
    public UserBean getUsersDto() {
        return usersDto;
    }
    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }
    public void setUsersDto(UserBean usersDto) {
        this.usersDto = usersDto;
    }
    
    
}
