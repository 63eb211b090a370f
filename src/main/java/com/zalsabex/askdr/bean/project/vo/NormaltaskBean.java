/*
 * A task record for a patient under a plan, with its doctor, illness, period bounds, task dates,
 * state and result name, plus two nested lists: IndexsBean entries and further NormaltaskBean
 * records. Because normaltTasklist holds the same type, one instance can head a tree of tasks of
 * any depth. Every date and period is a String with no parsing, and only intervalDay is numeric.
 * Both lists start empty and are shared by reference through their getters and setters.
 */
package com.zalsabex.askdr.bean.project.vo;

import com.zalsabex.askdr.bean.project.vo.todaytask.IndexsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NormaltaskBean implements Serializable {

    private String createTime;
    private String dictionaryId;
    private String dictionaryId2;
    private String doctorId;
    private String endPeriod;
    private String endTaskDate;
    private String illnessId;
    /**
     * Elements come from the todaytask package; the list starts empty and getIndexs returns this
     * exact list, so appending through it alters the bean.
     */
    private List<IndexsBean> indexs = new ArrayList<>();
    /**
     * Primitive int, so an unset interval reads 0. ResultTaskBean uses Integer and TaskBean uses
     * String for the same name, so copying between them needs conversion.
     */
    private int intervalDay;
    private String medicine;
    private String patientId;
    private String planId;
    private String planResultId;
    /**
     * Self-typed list, so nesting can recurse; code that walks it recursively needs its own depth
     * limit or cycle check, since nothing stops a bean from being added to its own list.
     */
    private List<NormaltaskBean> normaltTasklist = new ArrayList<>();
    private String remark;

    private String resultName;
    private String startPeriod;
    /**
     * State is free text here, whereas ResultTaskBean keeps its task state as an Integer.
     */
    private String state;
    private String taskDate;
    private String tid;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public String getDictionaryId2() {
        return dictionaryId2;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getEndPeriod() {
        return endPeriod;
    }

    public String getEndTaskDate() {
        return endTaskDate;
    }

    public String getIllnessId() {
        return illnessId;
    }

    public List<IndexsBean> getIndexs() {
        return indexs;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public String getMedicine() {
        return medicine;
    }

    public List<NormaltaskBean> getNormaltTasklist() {
        return normaltTasklist;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanResultId() {
        return planResultId;
    }

    public String getRemark() {
        return remark;
    }

    public String getResultName() {
        return resultName;
    }

    public String getStartPeriod() {
        return startPeriod;
    }

    public String getState() {
        return state;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public String getTid() {
        return tid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public void setDictionaryId2(String dictionaryId2) {
        this.dictionaryId2 = dictionaryId2;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setEndPeriod(String endPeriod) {
        this.endPeriod = endPeriod;
    }

    public void setEndTaskDate(String endTaskDate) {
        this.endTaskDate = endTaskDate;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setIndexs(List<IndexsBean> indexs) {
        this.indexs = indexs;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    /**
     * Replaces the list reference outright; passing null makes later getNormaltTasklist calls
     * return null instead of an empty list.
     */
    public void setNormaltTasklist(List<NormaltaskBean> normaltTasklist) {
        this.normaltTasklist = normaltTasklist;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanResultId(String planResultId) {
        this.planResultId = planResultId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setStartPeriod(String startPeriod) {
        this.startPeriod = startPeriod;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
