package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable data holder for one medical record with its inspection and medication lists. The
 * getters and setters only store and return, so no field is checked or defaulted beyond Java
 * defaults.
 */
public class CaseBean implements Serializable{

    /**
     * Fixed at 1L, so a change to the field set will not by itself make older serialized forms
     * unreadable. Change it deliberately if the layout becomes incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 颜色
     */
    private int color;
    /**
     * 删除标识 0:有效1:无效
     */
    private int delflag;
    /**
     * 疾病名称
     */
    private String illness;
    /**
     * 病历ID
     */
    private String medicalRecordTid;
    /**
     * 附加信息
     */
    private String suffix;
    /**
     * 被管理用户Tid
     */
    private String memberUsersId;
    /**
     * 恢复与康复个人史
     */
    private String recoverySport;
    /**
     * 就诊时间
     */
    private long seeADoctorTime;
    /**
     * 检查记录列表
     */
    private List<InspectionListBean> inspectionList;
    /**
     * 用药记录列表
     */
    private List<MedicateRecordListBean> medicateRecordList;
    /**
     * 病历创建人ID
     */
    private String createUserId;
    /**
     * 病历创建人名字
     */
    private String createUserName;
    /**
     * 病程信息个人病史
     */
    private String pathography;

    /**
     * @return the pathography
     */
    public String getPathography() {
        return pathography;
    }

    /**
     * @param pathography the pathography to set
     */
    public void setPathography(String pathography) {
        this.pathography = pathography;
    }

    /**
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @return the delflag
     */
    public int getDelflag() {
        return delflag;
    }

    /**
     * @param delflag the delflag to set
     */
    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    /**
     * @return the illness
     */
    public String getIllness() {
        return illness;
    }

    /**
     * @param illness the illness to set
     */
    public void setIllness(String illness) {
        this.illness = illness;
    }

    /**
     * @return the medicalRecordTid
     */
    public String getMedicalRecordTid() {
        return medicalRecordTid;
    }

    /**
     * @param medicalRecordTid the medicalRecordTid to set
     */
    public void setMedicalRecordTid(String medicalRecordTid) {
        this.medicalRecordTid = medicalRecordTid;
    }

    /**
     * @return the suffix
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * @return the memberUsersId
     */
    public String getMemberUsersId() {
        return memberUsersId;
    }

    /**
     * @param memberUsersId the memberUsersId to set
     */
    public void setMemberUsersId(String memberUsersId) {
        this.memberUsersId = memberUsersId;
    }

    /**
     * @return the recoverySport
     */
    public String getRecoverySport() {
        return recoverySport;
    }

    /**
     * @param recoverySport the recoverySport to set
     */
    public void setRecoverySport(String recoverySport) {
        this.recoverySport = recoverySport;
    }

    /**
     * @return the seeADoctorTime
     */
    public long getSeeADoctorTime() {
        return seeADoctorTime;
    }

    /**
     * @param seeADoctorTime the seeADoctorTime to set
     */
    public void setSeeADoctorTime(long seeADoctorTime) {
        this.seeADoctorTime = seeADoctorTime;
    }

    /**
     * @return the inspectionList
     */
    public List<InspectionListBean> getInspectionList() {
        return inspectionList;
    }

    /**
     * @param inspectionList the inspectionList to set
     */
    public void setInspectionList(List<InspectionListBean> inspectionList) {
        this.inspectionList = inspectionList;
    }

    /**
     * @return the medicateRecordList
     */
    public List<MedicateRecordListBean> getMedicateRecordList() {
        return medicateRecordList;
    }

    /**
     * @param medicateRecordList the medicateRecordList to set
     */
    public void setMedicateRecordList(List<MedicateRecordListBean> medicateRecordList) {
        this.medicateRecordList = medicateRecordList;
    }

    /**
     * @return the createUserId
     */
    public String getCreateUserId() {
        return createUserId;
    }

    /**
     * @param createUserId the createUserId to set
     */
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Unlike the other accessors, these two carry no javadoc. They behave the same way: a plain
     * store and return.
     */
    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

}
