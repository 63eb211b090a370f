/*
 * Carries one illness entry: a dataType code, several fk-prefixed ids, illness and stage names, a
 * description, a sick time, its own tid and a check flag. Apart from the plain getters and
 * setters, check is the only field given a starting value, false. It is also the one field read
 * through an is-prefixed accessor.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

public class IllnessDtoBean implements Serializable {

    private static final long serialVersionUID = -9155302075359008383L;

    /**
     * Plain int code with no values defined here, so an unset bean reports 0.
     */
    private int dataType;

    private String fkDoctorInviteTid;

    private String fkIllStageTid;

    private String fkIllTid;

    private String fkOrderTid;

    private String illDesc;

    /**
     * illName and illnessName are separate fields with separate accessors, so setting one leaves
     * the other unchanged.
     */
    private String illName;

    private String illnessName;

    private long sickTime;

    private String stageName;

    private String tid;

    /**
     * Boxed Boolean that defaults to false, so a new bean reports false. setCheck(null) stores
     * null, isCheck then returns null, and a caller that unboxes it gets a NullPointerException.
     */
    private Boolean check = false;

    public void setCheck(Boolean b) {
        this.check = b;
    }

    public Boolean isCheck() {
        return this.check;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFkDoctorInviteTid(String fkDoctorInviteTid) {
        this.fkDoctorInviteTid = fkDoctorInviteTid;
    }

    public void setFkIllStageTid(String fkIllStageTid) {
        this.fkIllStageTid = fkIllStageTid;
    }

    public void setFkIllTid(String fkIllTid) {
        this.fkIllTid = fkIllTid;
    }

    public void setFkOrderTid(String fkOrderTid) {
        this.fkOrderTid = fkOrderTid;
    }

    public void setIllDesc(String illDesc) {
        this.illDesc = illDesc;
    }

    public void setIllName(String illName) {
        this.illName = illName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setSickTime(long sickTime) {
        this.sickTime = sickTime;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getDataType() {
        return dataType;
    }

    public String getFkDoctorInviteTid() {
        return fkDoctorInviteTid;
    }

    public String getFkIllStageTid() {
        return fkIllStageTid;
    }

    public String getFkIllTid() {
        return fkIllTid;
    }

    public String getFkOrderTid() {
        return fkOrderTid;
    }

    public String getIllDesc() {
        return illDesc;
    }

    public String getIllName() {
        return illName;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public long getSickTime() {
        return sickTime;
    }

    public String getStageName() {
        return stageName;
    }

    public String getTid() {
        return tid;
    }


}
