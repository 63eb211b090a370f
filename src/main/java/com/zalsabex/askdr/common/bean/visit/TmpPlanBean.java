/*
 * Carries one plan entry: inspect type name and id, plan name, patient and doctor ids, a tid, an
 * int req and a list of IndexEntity, plus a checked flag. Nothing is computed here; values go in
 * through setters and come back unchanged through getters.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.List;

public class TmpPlanBean {

    private String inspectTypeName;
    private String planName;
    private String patientId;
    private String inspectTypeId;
    private String doctorId;
    /**
     * Starts true, so a new bean reports checked until setIsChecked(false) is called.
     */
    private boolean isChecked = true;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    private String tid;

    public void setInspectTypeName(String inspectTypeName) {
        this.inspectTypeName = inspectTypeName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setInspectTypeId(String inspectTypeId) {
        this.inspectTypeId = inspectTypeId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setReq(int req) {
        this.req = req;
    }

    /**
     * Stores the caller's list itself, so later changes made to that list show through getIndexs.
     */
    public void setIndexs(List<IndexEntity> indexs) {
        this.indexs = indexs;
    }

    /**
     * Defaults to 0 until setReq is called.
     */
    private int req;

    private List<IndexEntity> indexs;

    public String getInspectTypeName() {
        return inspectTypeName;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getInspectTypeId() {
        return inspectTypeId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getTid() {
        return tid;
    }

    public int getReq() {
        return req;
    }

    /**
     * Returns null when setIndexs was never called, since the field has no initial list.
     */
    public List<IndexEntity> getIndexs() {
        return indexs;
    }

}
