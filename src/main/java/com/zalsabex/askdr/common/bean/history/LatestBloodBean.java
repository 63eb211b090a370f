/*
 * Holds one blood pressure reading as a mutable bean: the two pressures, pulse, measurement
 * metadata, timestamps, search bounds and a checked flag. Every member is a plain getter or setter
 * with no checks or conversions. Values stay exactly as set, and primitives read as 0 or false
 * until set.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

/**
 * 血压数据
 *
 */
public class LatestBloodBean implements Serializable {

    /**
     * createTime, updateTime and the two search bounds are longs, while measureTime is kept as a
     * String, and no conversion between the two forms happens here.
     */
    private long createTime;
    // 舒张压
    private int dbp;
    private int delFlag;
    /**
     * endSearchTime and startSearchTime are not checked against each other, so an end before the
     * start is stored unchanged.
     */
    private long endSearchTime;
    private String fkUserId;
    private String imei;
    private String measureTime;
    private int mode;
    private int pulse;
    private int queryFlag;
    /**
     * risk, mode and queryFlag are bare ints, and this class defines no range or meaning for them.
     */
    private int risk;
    // 收缩压
    private int sbp;
    /**
     * sn, imei and uniqueMeasureId are free strings, and nothing here checks their format or
     * uniqueness.
     */
    private String sn;
    private long startSearchTime;
    private String tid;
    private String uniqueMeasureId;
    private long updateTime;
    /**
     * Primitive boolean that defaults to false, read through isChecked rather than a get-prefixed
     * method.
     */
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setEndSearchTime(long endSearchTime) {
        this.endSearchTime = endSearchTime;
    }

    public void setFkUserId(String fkUserId) {
        this.fkUserId = fkUserId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public void setRisk(int risk) {
        this.risk = risk;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartSearchTime(long startSearchTime) {
        this.startSearchTime = startSearchTime;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUniqueMeasureId(String uniqueMeasureId) {
        this.uniqueMeasureId = uniqueMeasureId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDbp() {
        return dbp;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public long getEndSearchTime() {
        return endSearchTime;
    }

    public String getFkUserId() {
        return fkUserId;
    }

    public String getImei() {
        return imei;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public int getMode() {
        return mode;
    }

    public int getPulse() {
        return pulse;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public int getRisk() {
        return risk;
    }

    public int getSbp() {
        return sbp;
    }

    public String getSn() {
        return sn;
    }

    public long getStartSearchTime() {
        return startSearchTime;
    }

    public String getTid() {
        return tid;
    }

    public String getUniqueMeasureId() {
        return uniqueMeasureId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

}
