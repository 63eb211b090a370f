/*
 * Describes one stage: the date as year, month and day, a count and unit, a type, a checked flag,
 * a change day, an interval, timestamps, package id, tid and its TodayTaskResult plans. Defaults
 * are set in the field initialisers. toDateFormat turns the three date parts into a midnight
 * timestamp string.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

public class TodayDetailBean implements Serializable {

    private String stageId;

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    /**
     * 0普通的阶段
     */
    public static final int TYPE_NORMAL = 0;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * 自定义阶段
     */
    public static final int TYPE_CURTOM = 1;
    /**
     * Null until setPlans runs; the getter returns the stored list itself.
     */
    private ArrayList<TodayTaskResult> plans;

    /**
     * Starts at -1 rather than 0, so a fresh bean reports -1 until setChangeDay is called.
     */
    private int changeDay = -1;

    public int getChangeDay() {
        return changeDay;
    }

    public void setChangeDay(int changeDay) {
        this.changeDay = changeDay;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * All three start at 0 and are read directly by toDateFormat.
     */
    private int year, month, day;

    /**
     * Defaults to a count of 1 with unit "天" (day) until either is set.
     */
    private int num = 1;
    private String unit = "天";
    /**
     * Starts as TYPE_NORMAL (0); setType accepts any int without checking it against TYPE_NORMAL
     * or TYPE_CURTOM.
     */
    private int type = TYPE_NORMAL;
    private boolean isChecked = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPlans(ArrayList<TodayTaskResult> plans) {
        this.plans = plans;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    private long createTime;
    private int interval;
    private long updateTime;
    private String packageId;
    private String tid;

    public ArrayList<TodayTaskResult> getPlans() {
        return plans;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getInterval() {
        return interval;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getTid() {
        return tid;
    }

    /**
     * Joins the parts without zero padding, so month 3 and day 7 give "-3-7" rather than "-03-07",
     * and an unset bean yields "0-0-0 00:00:00".
     */
    public String toDateFormat() {
        return year + "-" + month + "-" + day + " 00:00:00";
    }
}
