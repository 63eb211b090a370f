/*
 * A task summary as listed in PatientTaskResult: a name, period bounds, an interval, a loop flag,
 * read and state codes, and a medicine marker. The period fields carry DateFormat patterns from
 * the base JSON annotation package while remaining Strings.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

import com.zalsabex.base.json.anotation.DateFormat;

public class ResultTaskBean implements Serializable {


    /**
     * A year-month-day pattern with no time part, unlike SymptomList's createTime, which adds
     * hours, minutes and seconds.
     */
    @DateFormat("yyyy-MM-dd")
    private String endPeriod;
    /**
     * intervalDay, read and taskState are boxed Integers that can be null, so check them before
     * unboxing.
     */
    private Integer intervalDay;
    private String isloop;
    private Integer read;
    private String resultName;
    @DateFormat("yyyy-MM-dd")
    private String startPeriod;
    private Integer taskState;
    private String tid;
    /**
     * Defaults to "0" rather than null, so a bean whose medicine was never set still reads "0";
     * setMedicine can still replace it with null.
     */
    private String medicine = "0";

    public String getEndPeriod() {
        return endPeriod;
    }

    public Integer getIntervalDay() {
        return intervalDay;
    }

    public String getIsloop() {
        return isloop;
    }

    public String getMedicine() {
        return medicine;
    }

    public Integer getRead() {
        return read;
    }

    public String getResultName() {
        return resultName;
    }

    public String getStartPeriod() {
        return startPeriod;
    }

    public Integer getTaskState() {
        return taskState;
    }

    public String getTid() {
        return tid;
    }

    public void setEndPeriod(String endPeriod) {
        this.endPeriod = endPeriod;
    }

    public void setIntervalDay(Integer intervalDay) {
        this.intervalDay = intervalDay;
    }

    public void setIsloop(String isloop) {
        this.isloop = isloop;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setStartPeriod(String startPeriod) {
        this.startPeriod = startPeriod;
    }

    public void setTaskState(Integer taskState) {
        this.taskState = taskState;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
