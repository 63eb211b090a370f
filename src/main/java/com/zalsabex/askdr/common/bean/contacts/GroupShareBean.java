/*
 * Carries the result of scanning a group-share QR code: who shared it, the group's name, avatar,
 * hospital and ids, a share URL and an expiry time. Every field is a plain value set and read
 * through accessors with no checks, so a caller that must reject an expired code has to compare
 * expireTime itself.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/**
 * 群分享二维码扫描结果bean
 */
public class GroupShareBean implements Serializable {

    /**
     * Keeps serialized instances readable after recompiling; changing it makes older serialized
     * forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3986267874916999032L;

    private String avatar;

    private String displayName;

    /**
     * Stored as a long with no unit stated here; compare it only against a clock value of the same
     * unit.
     */
    private long expireTime;

    private String fkCommonTagTid;

    private String fkDeptTid;

    private String hospital;

    private String shareGroupUrl;

    private String shareGroupUrlValue;

    private String sharer;

    private String tUserGroupTid;

    private String tid;

    public String getShareGroupUrlValue() {
        return shareGroupUrlValue;
    }

    public void setShareGroupUrlValue(String shareGroupUrlValue) {
        this.shareGroupUrlValue = shareGroupUrlValue;
    }

    /**
     * gettUserGroupTid and getTUserGroupTid return the same field, and settUserGroupTid and
     * setTUserGroupTid both write it, so a value set through either setter is seen through both
     * getters.
     */
    public String gettUserGroupTid() {
        return tUserGroupTid;
    }

    public void settUserGroupTid(String tUserGroupTid) {
        this.tUserGroupTid = tUserGroupTid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFkCommonTagTid(String fkCommonTagTid) {
        this.fkCommonTagTid = fkCommonTagTid;
    }

    public void setFkDeptTid(String fkDeptTid) {
        this.fkDeptTid = fkDeptTid;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setShareGroupUrl(String shareGroupUrl) {
        this.shareGroupUrl = shareGroupUrl;
    }

    public void setSharer(String sharer) {
        this.sharer = sharer;
    }

    public void setTUserGroupTid(String tUserGroupTid) {
        this.tUserGroupTid = tUserGroupTid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getFkCommonTagTid() {
        return fkCommonTagTid;
    }

    public String getFkDeptTid() {
        return fkDeptTid;
    }

    public String getHospital() {
        return hospital;
    }

    public String getShareGroupUrl() {
        return shareGroupUrl;
    }

    public String getSharer() {
        return sharer;
    }

    public String getTUserGroupTid() {
        return tUserGroupTid;
    }

    public String getTid() {
        return tid;
    }


}
