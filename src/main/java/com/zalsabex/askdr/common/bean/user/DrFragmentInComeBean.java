/*
 * Bundles income totals and service counts for one doctor into a serializable holder; each
 * accessor reads or writes one field only, so the totals are never computed or checked against
 * each other here.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * 医生收入-Fragment
 */
public class DrFragmentInComeBean implements Serializable {

    /**
     * Doubles hold binary fractions, so an amount like 0.1 is not stored exactly and summing these
     * values can drift by tiny amounts.
     */
    private double todayIncom;
    private double totalIncom;
    private String doctorId;
    /**
     * Nothing keeps servicingNum at or below serviceTotalNum.
     */
    private int servicingNum;
    private int serviceTotalNum;
    private String doctorWord;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
    public void setTodayIncom(double todayIncom) {
        this.todayIncom = todayIncom;
    }
    public void setTotalIncom(double totalIncom) {
        this.totalIncom = totalIncom;
    }
    public void setServicingNum(int servicingNum) {
        this.servicingNum = servicingNum;
    }
    public void setServiceTotalNum(int serviceTotalNum) {
        this.serviceTotalNum = serviceTotalNum;
    }
    public void setDoctorWord(String doctorWord) {
        this.doctorWord = doctorWord;
    }
    public String getDoctorId() {
        return doctorId;
    }
    public double getTodayIncom() {
        return todayIncom;
    }
    public double getTotalIncom() {
        return totalIncom;
    }
    public int getServicingNum() {
        return servicingNum;
    }
    public int getServiceTotalNum() {
        return serviceTotalNum;
    }
    public String getDoctorWord() {
        return doctorWord;
    }
}
