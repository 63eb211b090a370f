/*
 * Describes one sub-package of a schedule: its PackagePlansBean list, a checked flag, a time-axis
 * type, interval and repeat settings, and a calendar date held as separate year, month and day.
 * toDateFormat joins those three parts into a date-time string; the other members only store and
 * return values.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanSubPackageDetailBean implements Serializable {

    /**
     * The two values the type field is meant to take; type starts at TYPE_NORMAL.
     */
    public static final int  TYPE_NORMAL=0;
    public static final int  TYPE_CURTOM=1;


    private long createTime;

    /**
     * Starts at -1 rather than 0 and keeps that value until setInterval is called.
     */
    private int interval=-1;// 间隔期

    private int intervalUnit=1;

    private String packageId;

    private long updateTime;

    private String tid;

    private ArrayList<PackagePlansBean> plans;
    /**
     * Starts true, unlike the flag in PackagePlansBean, so a sub-package counts as selected unless
     * it is cleared with setIsChecked(false).
     */
    private boolean isChecked = true;
    private String stageId;
    private int year;
    private int month;
    private int day;
    private int type=TYPE_NORMAL;//时间轴模式
    /**
     * Starts at -1, like interval, until setChangeDay is called.
     */
    private int changeDay=-1;//定制方案专用 每隔多少天
    private int num=1;
    /**
     * Starts as the Chinese character for day, with num starting at 1.
     */
    private String unit="天";
    private int feedbackFlag;

    public int getIntervalUnit() {
        return intervalUnit;
    }

    public void setIntervalUnit(int intervalUnit) {
        this.intervalUnit = intervalUnit;
    }

    public int getFeedbackFlag() {
        return feedbackFlag;
    }

    public void setFeedbackFlag(int feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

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
    public void setPlans(ArrayList<PackagePlansBean> plans) {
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

    public ArrayList<PackagePlansBean> getPlans() {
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
     * Concatenates the parts with no zero padding and a fixed midnight time. For example, year 9,
     * month 3, day 7 gives "9-3-7 00:00:00", and unset fields give "0-0-0 00:00:00".
     */
    public String toDateFormat() {
        return year + "-" + month+"-"+day+" 00:00:00";
    }


}
