/*
 * Describes the illness attached to an order or doctor invitation: the illness and its stage by id
 * and name, a free-text description, family information, when the patient fell sick, a data type,
 * a project type and picture references. It holds values only, with a getter and setter per field.
 * sickTime alone has two setters, one taking long and one taking int.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;
import java.util.List;

public class OrderIllnessBean implements Serializable {
    private static final long serialVersionUID = 5289789970837316417L;

    private String tid;
    private String fkIllTid;
    /**
     * illName and illnessName are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String illName;
    private String fkIllStageTid;
    private String stageName;  //疾病阶段
    private String familyInfo; //家庭信息
    private String fkOrderTid;
    private String fkDoctorInviteTid;
    private long dataType;
    private String illDesc;
    private String illnessName;
    /**
     * Stored as a long whichever setter is used; unset, it reads 0.
     */
    private long sickTime;
    private int projectType;
    /**
     * The getter returns the stored list, so changes made through it alter this bean; null until
     * set.
     */
    private List<String> illPicList;

    public List<String> getIllPicList() {
        return illPicList;
    }

    public void setIllPicList(List<String> illPicList) {
        this.illPicList = illPicList;
    }

    public String getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(String familyInfo) {
        this.familyInfo = familyInfo;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public void setSickTime(long sickTime) {
        this.sickTime = sickTime;
    }

    public String getFkDoctorInviteTid() {
        return fkDoctorInviteTid;
    }

    public void setFkDoctorInviteTid(String fkDoctorInviteTid) {
        this.fkDoctorInviteTid = fkDoctorInviteTid;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setFkOrderTid(String fkOrderTid) {
        this.fkOrderTid = fkOrderTid;
    }

    public void setDataType(long dataType) {
        this.dataType = dataType;
    }

    public void setFkIllStageTid(String fkIllStageTid) {
        this.fkIllStageTid = fkIllStageTid;
    }

    public void setIllName(String illName) {
        this.illName = illName;
    }

    public void setIllDesc(String illDesc) {
        this.illDesc = illDesc;
    }

    public void setFkIllTid(String fkIllTid) {
        this.fkIllTid = fkIllTid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Overload taking int, which widens to long with no loss, so 1700 stays 1700. A call with an
     * int argument picks this overload, and a long argument picks setSickTime(long).
     */
    public void setSickTime(int sickTime) {
        this.sickTime = sickTime;
    }

    public String getFkOrderTid() {
        return fkOrderTid;
    }

    public long getDataType() {
        return dataType;
    }

    public String getFkIllStageTid() {
        return fkIllStageTid;
    }

    public String getIllName() {
        return illName;
    }

    public String getIllDesc() {
        return illDesc;
    }

    public String getFkIllTid() {
        return fkIllTid;
    }

    public String getTid() {
        return tid;
    }

    public long getSickTime() {
        return sickTime;
    }
}
