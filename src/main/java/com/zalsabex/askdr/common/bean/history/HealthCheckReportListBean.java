/*
 * Holds one check report as nine mutable properties: eight text values and a reportDate. Each is
 * read and written through a plain getter and setter pair. There is no validation or logic, so
 * every setter stores exactly what it receives.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

public class HealthCheckReportListBean implements Serializable{
    /**
     * None of the String fields is initialised, so each getter returns null until its setter has
     * run.
     */
    private String checkSee;
    private String checkConclusion;
    private String checkPoint;
    private String checkMethod;
    private String reportDoctor;
    /**
     * Kept as a primitive long, so an unset date reads as 0 rather than null, and callers cannot
     * tell a missing date from a zero value.
     */
    private long reportDate;
    private String displayName;
    private String reportName;
    private String reviewDoctor;

    public void setCheckSee(String checkSee) {
        this.checkSee = checkSee;
    }

    public void setCheckConclusion(String checkConclusion) {
        this.checkConclusion = checkConclusion;
    }

    public void setCheckPoint(String checkPoint) {
        this.checkPoint = checkPoint;
    }

    public void setCheckMethod(String checkMethod) {
        this.checkMethod = checkMethod;
    }

    public void setReportDoctor(String reportDoctor) {
        this.reportDoctor = reportDoctor;
    }

    public void setReportDate(long reportDate) {
        this.reportDate = reportDate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReviewDoctor(String reviewDoctor) {
        this.reviewDoctor = reviewDoctor;
    }

    public String getCheckSee() {
        return checkSee;
    }

    public String getCheckConclusion() {
        return checkConclusion;
    }

    public String getCheckPoint() {
        return checkPoint;
    }

    public String getCheckMethod() {
        return checkMethod;
    }

    public String getReportDoctor() {
        return reportDoctor;
    }

    public long getReportDate() {
        return reportDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReviewDoctor() {
        return reviewDoctor;
    }
}
