/*
 * Plain data holder for one app version record: ids, a device type, the current version as both
 * text and an integer, a name and description, bulletin and update URLs, and an update type and
 * status. Each private field has a getter and setter pair that stores or returns the value
 * unchanged, with no checks. Unset fields keep Java defaults, null for strings and 0 for ints.
 * Implementing Serializable lets a whole instance pass through Java serialization.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class VersionBean implements Serializable{
    private String tid;
    private String fkCommonAppInfoTid;
    private String fkCommonChannelTid;
    private int deviceType;
    /**
     * The version is held twice, as the text curVersion and the number curVersionInt. The setters
     * change each one on its own, so callers must keep the two in step.
     */
    private String curVersion;
    private int curVersionInt;
    private String curName;
    private String descrip;
    /**
     * bulletinAlert is stored as a bare int, and this class gives no meaning to its values.
     */
    private int bulletinAlert;
    private String bulletinUrl;
    private String updateUrl;
    private String fkCommonVersionTid;
    /**
     * updateType and updateStatus are bare ints, and no range is checked here. A record built
     * without calling their setters reports 0 for both.
     */
    private int updateType;
    private int updateStatus;

    public void setBulletinAlert(int bulletinAlert) {
        this.bulletinAlert = bulletinAlert;
    }

    public void setBulletinUrl(String bulletinUrl) {
        this.bulletinUrl = bulletinUrl;
    }

    public void setCurName(String curName) {
        this.curName = curName;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public void setCurVersionInt(int curVersionInt) {
        this.curVersionInt = curVersionInt;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFkCommonAppInfoTid(String fkCommonAppInfoTid) {
        this.fkCommonAppInfoTid = fkCommonAppInfoTid;
    }

    public void setFkCommonChannelTid(String fkCommonChannelTid) {
        this.fkCommonChannelTid = fkCommonChannelTid;
    }

    public void setFkCommonVersionTid(String fkCommonVersionTid) {
        this.fkCommonVersionTid = fkCommonVersionTid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getBulletinAlert() {
        return bulletinAlert;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public String getCurName() {
        return curName;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public int getCurVersionInt() {
        return curVersionInt;
    }

    public String getDescrip() {
        return descrip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getFkCommonAppInfoTid() {
        return fkCommonAppInfoTid;
    }

    public String getFkCommonChannelTid() {
        return fkCommonChannelTid;
    }

    public String getFkCommonVersionTid() {
        return fkCommonVersionTid;
    }

    public String getTid() {
        return tid;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
