/*
 * Holds a single long report date with a plain getter and setter, defaulting to 0.
 */
package com.zalsabex.askdr.common.bean;

public class ReportSortBean {

    private long reportDate;

    public long getReportDate() {
        return reportDate;
    }

    public void setReportDate(long reportDate) {
        this.reportDate = reportDate;
    }
}
