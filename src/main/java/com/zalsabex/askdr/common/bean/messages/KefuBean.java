/*
 * Serializable record for one kefu entry, with accessor pairs for contact data, flags, level,
 * proportion, search times, login and update times, and names. The field comment's sample shows
 * the keys these fields mirror; hospitalName, nickName, userName and checked have no key there.
 * Each accessor only reads or writes one field, with no validation or conversion.
 */
package com.zalsabex.askdr.common.bean.messages;

import java.io.Serializable;

public class KefuBean implements Serializable {
    private static final long serialVersionUID = 2347666535504048243L;
    /**
     * contact : 1
     * createTime : 1457247191000
     * delFlag : 0
     * endSearchTime : 18
     * groupMask : 0
     * headImg : headImg
     * hidein : 0
     * lastLoginTime : 1457247191000
     * levelId : 0
     * proportion : 50
     * startSearchTime : 6
     * tid : ac426120203811e6ae470242ac140126
     * updateTime : 1457247191000
     */

    private boolean checked;
    private String contact;
    /**
     * long because 13-digit values such as 1457247191000 exceed the int range of about 2.1
     * billion; lastLoginTime is long for the same reason.
     */
    private long createTime;
    private int delFlag;
    /**
     * Held as long even though the sample value is 18 (and 6 for startSearchTime); the bean stores
     * whatever it is given without range checks.
     */
    private long endSearchTime;
    private int groupMask;
    private String headImg;
    private int hidein;
    private String hospitalName;
    private long lastLoginTime;
    private int levelId;
    private String nickName;
    private int proportion;
    private long startSearchTime;
    /**
     * Identifier string; the sample is 32 hex characters with no dashes.
     */
    private String tid;
    /**
     * Boxed Long, unlike createTime and lastLoginTime, so it can be null; unboxing a null
     * updateTime into a long throws NullPointerException.
     */
    private Long updateTime;
    private String userName;

    /**
     * Setters come first and the getters follow in the same field order; none of them notifies
     * anything of a change.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setEndSearchTime(long endSearchTime) {
        this.endSearchTime = endSearchTime;
    }

    public void setGroupMask(int groupMask) {
        this.groupMask = groupMask;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHidein(int hidein) {
        this.hidein = hidein;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public void setStartSearchTime(long startSearchTime) {
        this.startSearchTime = startSearchTime;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getContact() {
        return contact;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public long getEndSearchTime() {
        return endSearchTime;
    }

    public int getGroupMask() {
        return groupMask;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getHidein() {
        return hidein;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getProportion() {
        return proportion;
    }

    public long getStartSearchTime() {
        return startSearchTime;
    }

    public String getTid() {
        return tid;
    }

    /**
     * May return null, since updateTime is a Long that no constructor or initializer sets.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }
}
