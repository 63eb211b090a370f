/*
 * Holds one plan in a FormatTask: ids for the plan, doctor, patient, illness and tid, period
 * bounds, loop and interval settings, medicine and feedback flags, a link URL and a list of
 * FormatIndex entries. The constructor sets the identifying fields and fixes several others to
 * defaults. The remaining fields keep their initialisers or stay null until their setters run.
 * FormatTasks holds FormatTask lists, each holding FormatPlan lists, so this class sits in the
 * middle of that tree.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;
import java.util.List;

public class FormatPlan {
    private String doctorId;
    private String endPeriod;
    private String fkCommonProjectTid;
    /**
     * Starts at 1, unlike FormatPackPlanBean, where it starts at 0.
     */
    private int feedbackFlag = 1;
    private String illnessId;
    /**
     * intervalDay and stageId start as empty strings and indexs as an empty list;
     * fkCommonProjectTid and linkUrl stay null unless set.
     */
    private String intervalDay = "";
    /**
     * getIndexs returns the list object itself, whether it came from this initialiser or from
     * setIndexs, so callers that add to it change this plan.
     */
    private List<FormatIndex> indexs = new ArrayList();
    private String isloop;
    private String linkUrl;
    private String medicine;
    private String patientId;
    private String planId;
    private String planName;
    private String remark;
    private String resultName;
    private String stageId = "";
    private String startPeriod;
    private String tid;

    /**
     * Parameter order is planName, illness id, planId, doctorId, patientId, endPeriod,
     * startPeriod, tid, all Strings, so swapped arguments compile without error. resultName starts
     * equal to planName and diverges only through setResultName.
     */
    public FormatPlan(String planName, String ilnessId, String planId, String doctorId, String patientId, String endPeriod, String startPeriod, String tid) {
        this.resultName = planName;
        this.planName = planName;
        this.illnessId = ilnessId;
        this.planId = planId;
        this.doctorId = doctorId;
        this.patientId = patientId;
        // isloop "0", remark "" and medicine "0" are fixed here regardless of the arguments.
        this.isloop = "0";
        this.endPeriod = endPeriod;
        this.startPeriod = startPeriod;
        this.remark = "";
        this.medicine = "0";
        this.tid = tid;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getFeedbackFlag() {
        return this.feedbackFlag;
    }

    public void setFeedbackFlag(int feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    public String getFkCommonProjectTid() {
        return this.fkCommonProjectTid;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public String getStageId() {
        return this.stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setStartPeriod(String startPeriod) {
        this.startPeriod = startPeriod;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setIntervalDay(String intervalDay) {
        this.intervalDay = intervalDay;
    }

    public void setIsloop(String isloop) {
        this.isloop = isloop;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setEndPeriod(String endPeriod) {
        this.endPeriod = endPeriod;
    }

    public void setIndexs(List<FormatIndex> indexs) {
        this.indexs = indexs;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public String getStartPeriod() {
        return this.startPeriod;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public String getIllnessId() {
        return this.illnessId;
    }

    public String getResultName() {
        return this.resultName;
    }

    public String getIntervalDay() {
        return this.intervalDay;
    }

    public String getIsloop() {
        return this.isloop;
    }

    public String getTid() {
        return this.tid;
    }

    public String getPlanId() {
        return this.planId;
    }

    public String getMedicine() {
        return this.medicine;
    }

    public String getEndPeriod() {
        return this.endPeriod;
    }

    public List<FormatIndex> getIndexs() {
        return this.indexs;
    }
}
