/*
 * Serializable holder for one share record: a type code, the generated share address and its
 * encoded value, an expiry time, the sharer, its own tid and a linked tid. It has no logic, so
 * every getter returns exactly what its setter last stored, or 0/null before any set.
 */
package com.zalsabex.askdr.common.bean;

import java.io.Serializable;

/**
 * 问医生分享bean
 */
public class AskDrShareBean implements Serializable{
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * renaming members changes it, which affects reading instances serialized before the change.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setShareGroupUrl(String shareGroupUrl){
        this.shareGroupUrl = shareGroupUrl;
    }

    public void setSharer(String sharer){
        this.sharer = sharer;
    }

    public void setFkUserTid(String fkUserTid){
        this.fkUserTid = fkUserTid;
    }

    public void setTid(String tid){
        this.tid = tid;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setShareGroupUrlValue(String shareGroupUrlValue){
        this.shareGroupUrlValue = shareGroupUrlValue;
    }

    public long getExpireTime(){
        return this.expireTime;
    }

    public String getShareGroupUrl(){
        return this.shareGroupUrl;
    }

    public String getSharer(){
        return this.sharer;
    }

    public String getFkUserTid(){
        return this.fkUserTid;
    }

    public String getTid(){
        return this.tid;
    }

    public int getType(){
        return this.type;
    }

    public String getShareGroupUrlValue(){
        return this.shareGroupUrlValue;
    }

    /**
     * Stays 0 until set, which is neither of the two listed codes.
     */
    private int type;//1:就医服务分享,2:网络库分享
    private String shareGroupUrl;//生成的二维码地址
    private String tid;//tid
    private long expireTime;//到期时间
    private String sharer;//分享人
    private String shareGroupUrlValue;//加密后的字符串
    private String fkUserTid;//关联type对应的tid
}
