/*
 * Holds one case record as plain serializable state. Scalar fields record who created it, the
 * illness, a visit time and int flags, and two child lists hold InspectionListBean and
 * MedicateRecordListBean entries, each of which carries a medicalRecordTid string of its own.
 * Getters and setters only read and write fields, with no checks or copying, so the bean can be
 * filled in any order.
 */
package com.zalsabex.askdr.bean.history.CaseVo;

import java.io.Serializable;
import java.util.List;

public class CaseBean implements Serializable {

    /**
     * Fixed at 1, so a serialized form stays readable while the fields remain compatible; both
     * list element types shown here also implement Serializable.
     */
    private static final long serialVersionUID = 1L;
    private int color;
    private String createUserId;
    private String createUserName;
    private int delflag;
    private String illness;
    /**
     * Starts null, unlike the image list inside InspectionListBean, so readers must check for null
     * before iterating; the same holds for medicateRecordList.
     */
    private List<InspectionListBean> inspectionList;
    private String medicalRecordTid;
    private List<MedicateRecordListBean> medicateRecordList;
    private String memberUsersId;
    private String pathography;
    private String recoverySport;
    /**
     * A primitive long, so an unset time reads as 0 rather than null.
     */
    private long seeADoctorTime;
    private String suffix;

    public int getColor() {
        return color;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getDelflag() {
        return delflag;
    }

    public String getIllness() {
        return illness;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean's
     * contents.
     */
    public List<InspectionListBean> getInspectionList() {
        return inspectionList;
    }

    public String getMedicalRecordTid() {
        return medicalRecordTid;
    }

    public List<MedicateRecordListBean> getMedicateRecordList() {
        return medicateRecordList;
    }

    public String getMemberUsersId() {
        return memberUsersId;
    }

    public String getPathography() {
        return pathography;
    }

    public String getRecoverySport() {
        return recoverySport;
    }

    public long getSeeADoctorTime() {
        return seeADoctorTime;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public void setInspectionList(List<InspectionListBean> inspectionList) {
        this.inspectionList = inspectionList;
    }

    public void setMedicalRecordTid(String medicalRecordTid) {
        this.medicalRecordTid = medicalRecordTid;
    }

    public void setMedicateRecordList(List<MedicateRecordListBean> medicateRecordList) {
        this.medicateRecordList = medicateRecordList;
    }

    public void setMemberUsersId(String memberUsersId) {
        this.memberUsersId = memberUsersId;
    }

    public void setPathography(String pathography) {
        this.pathography = pathography;
    }

    public void setRecoverySport(String recoverySport) {
        this.recoverySport = recoverySport;
    }

    public void setSeeADoctorTime(long seeADoctorTime) {
        this.seeADoctorTime = seeADoctorTime;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
