/*
 * A flat holder for one report entry: its content text, a report data id and a report type, all
 * kept as strings with no parsing or checks.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

public class DataGraphBean implements Serializable {

    /**
     * Content is stored exactly as given; any structure inside it is left for the reader to
     * interpret.
     */
    private String content;
    private String reportDataTid;
    private String reportType;

    public String getContent() {
        return content;
    }

    public String getReportDataTid() {
        return reportDataTid;
    }

    public String getReportType() {
        return reportType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReportDataTid(String reportDataTid) {
        this.reportDataTid = reportDataTid;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
