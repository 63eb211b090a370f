/*
 * Holds one of today's tasks: plan, result, patient, doctor, illness and dictionary ids, start and
 * end periods, task dates, loop and interval values, feedback markers, execution state, medicine
 * reminder, link URL, inspect time and a list of IndexsBean. Fields are set through setters and
 * read back unchanged. Only indexs starts with a non-null value. toString builds a readable dump
 * for logging.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 今日的任务
 */
public class TodayTaskResult implements Serializable {

    @Override
    public String toString() {
        // Lists most fields but leaves out linkUrl, feedbackFlag, inspectTime, code and taskState.
        // indexs is printed through the list's own toString, which in turn calls
        // IndexsBean.toString for each element.
        return "TodayTaskResult [createTime=" + createTime + ", isloop=" + isloop + ", dictionaryId2=" + dictionaryId2
                + ", doctorId=" + doctorId + ", endPeriod=" + endPeriod + ", endTaskDate=" + endTaskDate
                + ", illnessId=" + illnessId + ", indexs=" + indexs + ", intervalDay=" + intervalDay + ", isFeedback="
                + isFeedback + ", medicine=" + medicine + ", patientId=" + patientId + ", planId=" + planId
                + ", planResultId=" + planResultId + ", remark=" + remark + ", resultName=" + resultName
                + ", startPeriod=" + startPeriod + ", state=" + state + ", type=" + type + ", taskDate=" + taskDate
                + ", tid=" + tid + ", updateTime=" + updateTime + "]";
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    private String linkUrl;

    public int getFeedbackFlag() {
        return feedbackFlag;
    }

    public void setFeedbackFlag(int feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    /**
     * Kept apart from isFeedback; setting either int does not change the other.
     */
    private int feedbackFlag;

    public Long getInspectTime() {
        return inspectTime;
    }

    public void setInspectTime(Long inspectTime) {
        this.inspectTime = inspectTime;
    }

    /**
     * Boxed and null until set, so unboxing inspectTime into a long, or code into an int, throws
     * NullPointerException.
     */
    private Long inspectTime;
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Time values here are strings, unlike the long createTime and updateTime in TodayDetailBean,
     * so callers must parse them themselves.
     */
    private String createTime;
    private String dictionaryId2;
    private String doctorId;
    private String endPeriod;
    /**
     * 病程结束时间
     **/
    private String endTaskDate;
    private String illnessId;
    /**
     * Starts as an empty list, so getIndexs is non-null unless setIndexs(null) is called.
     */
    private ArrayList<IndexsBean> indexs = new ArrayList<>();
    private int intervalDay;
    private int isloop;
    private int isFeedback;
    /**
     * A boxed Integer, so it is null, not 0, when the reminder is absent.
     */
    private Integer medicine;// 服药提醒
    private String patientId;
    private String planId;
    private String planResultId;
    private String remark;
    private String resultName;
    private String startPeriod;
    private String state;


    /**
     * Boxed and null when unset; the getter's doc lists the states 1 to 7 it uses.
     */
    private Integer taskState;

    /**
     * 任务类型
     */
    private int type;

    private String taskDate;
    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }


    private String tid;
    private String updateTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDictionaryId2() {
        return dictionaryId2;
    }

    public void setDictionaryId2(String dictionaryId2) {
        this.dictionaryId2 = dictionaryId2;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getEndPeriod() {
        return endPeriod;
    }

    public void setEndPeriod(String endPeriod) {
        this.endPeriod = endPeriod;
    }

    public Integer getMedicine() {
        return medicine;
    }

    public void setMedicine(Integer medicine) {
        this.medicine = medicine;
    }

    public String getEndTaskDate() {
        return endTaskDate;
    }

    public void setEndTaskDate(String endTaskDate) {
        this.endTaskDate = endTaskDate;
    }

    public String getIllnessId() {
        return illnessId;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanResultId() {
        return planResultId;
    }

    public void setPlanResultId(String planResultId) {
        this.planResultId = planResultId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public String getStartPeriod() {
        return startPeriod;
    }

    public void setStartPeriod(String startPeriod) {
        this.startPeriod = startPeriod;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList<IndexsBean> getIndexs() {
        return indexs;
    }

    /**
     * Replaces the initial empty list with the caller's list, which is stored by reference.
     */
    public void setIndexs(ArrayList<IndexsBean> indexs) {
        this.indexs = indexs;
    }

    public int getIsloop() {
        return isloop;
    }

    public void setIsloop(int isloop) {
        this.isloop = isloop;
    }

    /**
     * 是否已经反馈
     *
     * @return 1,已反馈 0未反馈
     */
    public int getIsFeedback() {
        return isFeedback;
    }

    /**
     * Stores any int; the getter's doc names only 1 for fed back and 0 for not fed back.
     */
    public void setIsFeedback(int isFeedback) {
        this.isFeedback = isFeedback;
    }

    /**
     * 执行状态 1 待反馈 2未完成 3完成 4患者确认 5随访完成 6随访撤销 7 随访结束
     */
    public Integer getTaskState() {
        return taskState;
    }

    public void setTaskState(Integer taskState) {
        this.taskState = taskState;
    }

}
