/*
 * Holds one patient illness entry with its current stage: identifiers for patient, doctor, illness
 * and stage, plus the stage name, code and sequence number. It also carries a scheme text, a
 * contractid, an end-pay timestamp and a list of StageBean entries. All members are plain
 * accessors with no checks, so values are stored exactly as passed.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IllnessDetialBean implements Serializable {
    private String scheme;
    private String patientId;
    private String tid;
    private String illnessId;
    private String stageName;
    private String doctorId;
    private String contractid;
    /**
     * Primitive long, so an unset time reads as 0.
     */
    private long endPayTime;
    /**
     * Primitive int that defaults to 0, and nothing here relates it to the position of any entry
     * in stageList.
     */
    private int stageSeq;
    private String illnessName;
    private String stageCode;
    private String stageId;
    /**
     * Starts as an empty ArrayList, so on a new bean getStageList returns a list ready for add
     * calls. setStageList replaces that reference, and passing null makes later getStageList calls
     * return null.
     */
    private List<StageBean> stageList = new ArrayList<StageBean>();

    public List<StageBean> getStageList() {
        return stageList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * this bean.
     */
    public void setStageList(List<StageBean> stageList) {
        this.stageList = stageList;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    public void setStageSeq(int stageSeq) {
        this.stageSeq = stageSeq;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getScheme() {
        return scheme;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getTid() {
        return tid;
    }

    public String getIllnessId() {
        return illnessId;
    }

    public String getStageName() {
        return stageName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getContractid() {
        return contractid;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public int getStageSeq() {
        return stageSeq;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public String getStageCode() {
        return stageCode;
    }

    public String getStageId() {
        return stageId;
    }
}
