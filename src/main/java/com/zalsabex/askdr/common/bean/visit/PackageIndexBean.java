/*
 * Holds one index of a package plan: ids, a name, codes, information text, a remark, a sequence,
 * timestamps as longs, a details list and a checked flag. toFormatIndex turns it into a
 * FormatIndex by passing a subset of these fields to that class's constructor.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageIndexBean implements Serializable {
    private String code;
    /**
     * createTime and updateTime are longs, so they read 0 until set, and toFormatIndex then writes
     * "0".
     */
    private long createTime;
    private ArrayList<DetailEntity> details;
    private int indexCode;
    private String indexId;
    private String indexName;
    /**
     * Public, and also reached through isChecked() and setIsChecked; both routes touch this same
     * field.
     */
    public boolean isChecked = false;
    private String infomation;
    private String packagePlanId;
    private String planId;
    private String remark;
    /**
     * An Integer, so it can be null; it is not carried into FormatIndex.
     */
    private Integer seq;
    private String taskId;
    private String tid;
    private long updateTime;

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInfomation() {
        return this.infomation;
    }

    public void setInfomation(String infomation) {
        this.infomation = infomation;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIndexCode() {
        return this.indexCode;
    }

    public void setIndexCode(int indexCode) {
        this.indexCode = indexCode;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getPlanId() {
        return this.planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSeq() {
        return this.seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public ArrayList<DetailEntity> getDetails() {
        return this.details;
    }

    public void setDetails(ArrayList<DetailEntity> details) {
        this.details = details;
    }

    public void setPackagePlanId(String packagePlanId) {
        this.packagePlanId = packagePlanId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPackagePlanId() {
        return this.packagePlanId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getIndexId() {
        return this.indexId;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getIndexName() {
        return this.indexName;
    }

    public String getTid() {
        return this.tid;
    }

    /**
     * Arguments follow the FormatIndex constructor order. Timestamps become decimal strings by
     * concatenation, so an updateTime of 42 gives "42". code, indexCode, infomation,
     * packagePlanId, seq, taskId, details and isChecked are not carried over; the new FormatIndex
     * gets seq "", viewHigh "0" and null details from its constructor.
     */
    public FormatIndex toFormatIndex() {
        return new FormatIndex(this.planId, "" + this.updateTime, this.indexName, "" + this.createTime, this.tid, this.indexId, this.remark);
    }
}
