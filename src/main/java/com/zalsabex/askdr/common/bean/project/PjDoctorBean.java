/*
 * Holds one doctor's row in a project's response list: the doctor's id, display name, avatar, name
 * abbreviation, the creator value, a response count and a role flag. It only stores values through
 * getter and setter pairs and has no logic, so any field that is never set reads as null.
 */
package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

/**
 * 项目应答--医生列表 实体
 *
 */
public class PjDoctorBean implements Serializable {

    private String nameSimplicity;//名称的缩写
    private Integer responseNum;//应答数量
    private String creator;//创建者
    /**
     * Role codes from the inline note are 0 creator, 1 manager and 2 doctor. Because the field is
     * an Integer, it stays null until set, and unboxing it to an int without a null check throws.
     */
    private Integer managerFlag;//0:创建者 1：管理人员 2：医生
    private String fkDoctorTid;//医生id
    private String displayName;//医生名字
    private String avatar;//头像


    public Integer getResponseNum() {
        return responseNum;
    }

    public void setResponseNum(Integer responseNum) {
        this.responseNum = responseNum;
    }

    public Integer getManagerFlag() {
        return managerFlag;
    }

    public void setManagerFlag(Integer managerFlag) {
        this.managerFlag = managerFlag;
    }

    public void setNameSimplicity(String nameSimplicity) {
        this.nameSimplicity = nameSimplicity;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setFkDoctorTid(String fkDoctorTid) {
        this.fkDoctorTid = fkDoctorTid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNameSimplicity() {
        return this.nameSimplicity;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getFkDoctorTid() {
        return this.fkDoctorTid;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getAvatar() {
        return this.avatar;
    }
}
