/*
 * Serializable holder for three independent int application counters; each setter replaces its
 * value outright, and nothing here increments, sums or bounds them, so unset counts read 0.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * 计数器
 */
public class StatisticsBean implements Serializable {


    /**
     * 医生的项目申请计数
     */
    private int doctorPjApplyCount;

    /**
     * 有申请的数量
     */
    private int haveApplyCount;

    /**
     * 用户的项目申请计数， 这里的用户是个人用户
     */
    private int ugApplyCount;

    public int getDoctorPjApplyCount() {
        return doctorPjApplyCount;
    }

    public void setDoctorPjApplyCount(int doctorPjApplyCount) {
        this.doctorPjApplyCount = doctorPjApplyCount;
    }

    /**
     * haveApplyCount is not computed from the other two counters; callers supply it separately.
     */
    public int getHaveApplyCount() {
        return haveApplyCount;
    }

    public void setHaveApplyCount(int haveApplyCount) {
        this.haveApplyCount = haveApplyCount;
    }

    public int getUgApplyCount() {
        return ugApplyCount;
    }

    public void setUgApplyCount(int ugApplyCount) {
        this.ugApplyCount = ugApplyCount;
    }
}
