/*
 * Describes one disease entry in a patient record. It holds ids linking the entry to a doctor
 * invitation, a stage, a disease and an order, plus names, a description, a discovery time and a
 * numeric type, along with a selection flag. Every field is read and written through plain
 * accessors with no validation, and the check flag is the only field given a starting value.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/**
 * 患者档案疾病信息bean
 *
 */
public class PatientIllBean implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it stops instances serialized earlier
     * from being read back.
     */
    private static final long serialVersionUID = 8184209271235264800L;

    /**
     * 类型
     */
    private int dataType;

    /**
     * 是否选中
     */
    private Boolean check = false;

    /**
     * 设置check标记
     *
     * @param check
     */
    public void setCheck(Boolean check) {
        // The field is a boxed Boolean, so passing null stores null; a caller that then unboxes
        // isCheck into a boolean gets a NullPointerException.
        this.check = check;
    }

    /**
     * 获取check
     */
    public Boolean isCheck() {
        // Returns Boolean.FALSE until setCheck is called, because of the field's initializer.
        return check;
    }

    /**
     * 设置类型
     *
     * @param dataType 类型
     */
    public void setDataType(int dataType) {
        // Any int is accepted; dataType is 0 if never set.
        this.dataType = dataType;
    }

    /**
     * 医生邀请id
     */
    private String fkDoctorInviteTid;
    /**
     * 分期分级id
     */
    private String fkIllStageTid;
    /**
     * 疾病表id
     */
    private String fkIllTid;
    /**
     * fk_order_tid
     */
    private String fkOrderTid;
    /**
     * 疾病描述
     */
    private String illDesc;
    /**
     * 疾病名称
     */
    private String illName;
    /**
     * 疾病名称
     */
    private String illnessName;
    /**
     * 发现疾病时间
     */
    private long sickTime;
    /**
     * 分期名称
     */
    private String stageName;
    /**
     * tid
     */
    private String tid;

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

    /**
     * illName and illnessName are separate fields with the same description; each setter changes
     * only its own field.
     */
    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    /**
     * Primitive long, so a time that was never set reads as 0; the unit is whatever the caller
     * supplies.
     */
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
