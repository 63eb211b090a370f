/*
 * Serializable description of one period: an int period value, a periodName, a tid, and the int
 * fields delFlag and disable. ProductBean and FreeProductsBean nest it as periodEntity.
 */
package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;

public class PeriodBean implements Serializable{
    /**
     * The int fields read 0 until set, so an unset delFlag or disable looks the same as an
     * explicit 0.
     */
    private int delFlag;
    private int disable;
    private int period;
    private String periodName;
    private String tid;

    public int getDelFlag() {
        return delFlag;
    }

    public int getDisable() {
        return disable;
    }

    public int getPeriod() {
        return period;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getTid() {
        return tid;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
