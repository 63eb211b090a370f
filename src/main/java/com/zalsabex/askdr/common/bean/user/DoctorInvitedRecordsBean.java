/*
 * Records one invitation entry with the inviter, invited user, creator and group described side by
 * side in a flat serializable holder. Each setter only assigns its field and each getter only
 * returns it, so nothing ties fields together or checks that ids and names match. Unset strings
 * read null, and unset ints and longs read 0.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class DoctorInvitedRecordsBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class structure; adding,
     * removing or renaming a field changes it and copies serialized before the change no longer
     * deserialize.
     */
    private String creatorDisplayName;
    /**
     * Stored as a bare int code; the class defines no set of allowed values.
     */
    private int dataSource;
    private String inviterId;
    /**
     * Status codes are kept as raw ints with no range check, like createrStatus and operatorType.
     */
    private int invitedStatus;
    /**
     * Both timestamps are longs stored as given; nothing here orders them, so updateTime may be
     * less than createTime if the caller sets it so.
     */
    private long createTime;
    /**
     * An int with no bounds; 0 is also what an unset age reports.
     */
    private int inviterAge;
    private long updateTime;
    private String invitedDisplayName;
    private String creatorId;
    /**
     * Accessors follow this field's name exactly, setCreaterStatus and getCreaterStatus, and
     * renaming the field changes the derived serialization version.
     */
    private int createrStatus;
    private String groupAvatar;
    private int operatorType;
    private int inviterType;
    private String inviterHospital;
    private String inviterCity;
    /**
     * invitedId and inviterId are separate strings; nothing checks they differ or that either is
     * set.
     */
    private String invitedId;
    private int inviterUserRole;
    private int inviterGender;
    private String inviterDisplayName;
    private String tid;
    private String creatorAvatar;
    private String inviterFkDeptTid;
    private String inviterAvatar;
    private String groupName;
    private String invitedAvatar;
    /**
     * Bean introspection turns getTUserGroupTid into the property name TUserGroupTid, since two
     * leading capitals are kept as is, which differs from the field name tUserGroupTid.
     */
    private String tUserGroupTid;

    /**
     * Takes any string, including null, with no trimming.
     */
    public void setInvitedDisplayName(String invitedDisplayName) {
        this.invitedDisplayName = invitedDisplayName;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorDisplayName(String creatorDisplayName) {
        this.creatorDisplayName = creatorDisplayName;
    }

    public void setInvitedAvatar(String invitedAvatar) {
        this.invitedAvatar = invitedAvatar;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInviterType(int inviterType) {
        this.inviterType = inviterType;
    }

    public void setInviterAge(int inviterAge) {
        this.inviterAge = inviterAge;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setInviterCity(String inviterCity) {
        this.inviterCity = inviterCity;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setInvitedStatus(int invitedStatus) {
        this.invitedStatus = invitedStatus;
    }

    public void setInvitedId(String invitedId) {
        this.invitedId = invitedId;
    }

    public void setInviterFkDeptTid(String inviterFkDeptTid) {
        this.inviterFkDeptTid = inviterFkDeptTid;
    }

    public void setInviterGender(int inviterGender) {
        this.inviterGender = inviterGender;
    }

    public void setInviterAvatar(String inviterAvatar) {
        this.inviterAvatar = inviterAvatar;
    }

    public void setInviterUserRole(int inviterUserRole) {
        this.inviterUserRole = inviterUserRole;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setInviterDisplayName(String inviterDisplayName) {
        this.inviterDisplayName = inviterDisplayName;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public void setTUserGroupTid(String tUserGroupTid) {
        this.tUserGroupTid = tUserGroupTid;
    }

    /**
     * Overwrites the id without checks; equality and hashing are not overridden, so two beans with
     * the same tid are still different objects.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setInviterHospital(String inviterHospital) {
        this.inviterHospital = inviterHospital;
    }

    public void setCreaterStatus(int createrStatus) {
        this.createrStatus = createrStatus;
    }

    public String getInvitedDisplayName() {
        return invitedDisplayName;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorDisplayName() {
        return creatorDisplayName;
    }

    public String getInvitedAvatar() {
        return invitedAvatar;
    }

    public int getDataSource() {
        return dataSource;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getInviterType() {
        return inviterType;
    }

    public int getInviterAge() {
        return inviterAge;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getInviterCity() {
        return inviterCity;
    }

    public String getInviterId() {
        return inviterId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public int getInvitedStatus() {
        return invitedStatus;
    }

    public String getInvitedId() {
        return invitedId;
    }

    public String getInviterFkDeptTid() {
        return inviterFkDeptTid;
    }

    public int getInviterGender() {
        return inviterGender;
    }

    public String getInviterAvatar() {
        return inviterAvatar;
    }

    public int getInviterUserRole() {
        return inviterUserRole;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getInviterDisplayName() {
        return inviterDisplayName;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public String getTUserGroupTid() {
        return tUserGroupTid;
    }

    public String getTid() {
        return tid;
    }

    public String getInviterHospital() {
        return inviterHospital;
    }

    public int getCreaterStatus() {
        return createrStatus;
    }
}
