/*
 * Holds one index entry of a FormatPlan: plan and index ids, a name, a remark, timestamps as
 * strings, a tid, a sequence, a viewHigh value and a FormatDetail list. The constructor fills most
 * fields and fixes seq and viewHigh to defaults; details stays null until setDetails is called.
 * PackageIndexBean.toFormatIndex builds instances through that constructor.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.List;

public class FormatIndex {
    private String createTime;
    private List<FormatDetail> details;
    private String indexId;
    private String indexName;
    private String planId;
    private String remark;
    private String seq;
    private String tid;
    private String updateTime;
    private String viewHigh;

    /**
     * Parameter order differs from field order (planId, updateTime, indexName, createTime, tid,
     * indexId, remark), and all are Strings, so a swapped argument still compiles;
     * PackageIndexBean.toFormatIndex depends on this exact order.
     */
    public FormatIndex(String planId, String updateTime, String indexName, String createTime, String tid, String indexId, String remark) {
        this.remark = remark;
        // seq starts as the empty string and viewHigh as "0" whatever the caller holds; only
        // setSeq and setViewHigh change them.
        this.seq = "";
        this.planId = planId;
        this.updateTime = updateTime;
        this.viewHigh = "0";
        this.indexName = indexName;
        this.createTime = createTime;
        this.tid = tid;
        this.indexId = indexId;
    }

    public String getIndexId() {
        return this.indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setViewHigh(String viewHigh) {
        this.viewHigh = viewHigh;
    }

    public void setDetails(List<FormatDetail> details) {
        this.details = details;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getViewHigh() {
        return this.viewHigh;
    }

    public List<FormatDetail> getDetails() {
        return this.details;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getIndexName() {
        return this.indexName;
    }

    public String getSeq() {
        return this.seq;
    }

    public String getTid() {
        return this.tid;
    }

    public String getPlanId() {
        return this.planId;
    }
}
