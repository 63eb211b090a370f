/*
 * Describes one request by a user to join a project: the applicant's id, name, avatar, hospital,
 * department and tag; the target project and manager ids; the stated reasons; and the request's
 * handling and deletion state. It is a Serializable holder of setters and documented getters that
 * stores values exactly as given, with no checks.
 */
package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

/**
 * 申请加入项目的用户信息
 *
 */

public class ProjectApplyBean implements Serializable {

    /**
     * A fixed version id keeps serialized requests readable across compatible class edits.
     * Changing it breaks reading of earlier serialized data.
     */
    private static final long serialVersionUID = 1309633963948030311L;

    /**
     * Values outside 0, 1 and 2 are stored unchanged. A fresh bean reads as 0, which is the
     * not-yet-handled state.
     */
    private int applyStatus;//0:未处理 1:同意 2:拒绝
    private String avatar;//头像
    private String commonTagName;//医生标签
    private int delFlag;//是否删除
    private String departName;//科室名称
    private String displayName;//名字
    private String fkCommonProjectTid;//项目id
    private String fkManagerTid;//申请项目的医生ID
    private String fkUserInfoTid;//申请项目人的id
    private String hospital;//医院名称
    /**
     * Since the field is a primitive int, an unset flag reads as 0, which is the creator code,
     * rather than as absent.
     */
    private int managerFlag;//申请用户的标记
    private String projectName;//申请加入的项目
    private String reasons;//申请理由
    /**
     * tid identifies this application record itself. It is separate from fkUserInfoTid, the
     * applicant, and fkManagerTid.
     */
    private String tid;//信息id


    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public void setFkManagerTid(String fkManagerTid) {
        this.fkManagerTid = fkManagerTid;
    }

    public void setFkUserInfoTid(String fkUserInfoTid) {
        this.fkUserInfoTid = fkUserInfoTid;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setManagerFlag(int managerFlag) {
        this.managerFlag = managerFlag;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**0:未处理 1:同意 2:拒绝 */
    public int getApplyStatus() {
        return applyStatus;
    }
    /**头像*/
    public String getAvatar() {
        return avatar;
    }
    /**医生标签*/
    public String getCommonTagName() {
        return commonTagName;
    }
    /**是否删除*/
    public int getDelFlag() {
        return delFlag;
    }
    /**科室名*/
    public String getDepartName() {
        return departName;
    }
    /**申请人名字*/
    public String getDisplayName() {
        return displayName;
    }
    /** 项目id */
    public String getFkCommonProjectTid() {
        return fkCommonProjectTid;
    }
    /** 申请项目的管理id */
    public String getFkManagerTid() {
        return fkManagerTid;
    }
    /** 申请用户的id */
    public String getFkUserInfoTid() {
        return fkUserInfoTid;
    }
    /**医院*/
    public String getHospital() {
        return hospital;
    }
    /** 0:创建者 1：管理人员 2：医生 申请者应该是 2*/
    public int getManagerFlag() {
        return managerFlag;
    }
    /**  申请项目的名字 */
    public String getProjectName() {
        return projectName;
    }
    /** 申请的理由 */
    public String getReasons() {
        return reasons;
    }
    /** 信息id */
    public String getTid() {
        return tid;
    }

}
