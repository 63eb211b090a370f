/*
 * Describes one test report laid out as a table: tableHead holds the column headings and tableRows
 * holds one list of cell strings per row, alongside a report date and two names. It is a plain
 * holder whose setters store the given lists by reference.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthTestReportListBean implements Serializable {
    private static final long serialVersionUID = 1944894831766036395L;
    private ArrayList<String> tableHead;
    private long reportDate;
    private String displayName;
    private String reportName;

    /**
     * Nothing here ties each row's size to tableHead, so a row with fewer cells than headings is
     * stored as it is.
     */
    private ArrayList<List<String>> tableRows;

    public ArrayList<String> getTableHead() {
        return tableHead;
    }

    public void setTableHead(ArrayList<String> tableHead) {
        this.tableHead = tableHead;
    }

    public long getReportDate() {
        return reportDate;
    }

    public void setReportDate(long reportDate) {
        this.reportDate = reportDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public ArrayList<List<String>> getTableRows() {
        return tableRows;
    }

    public void setTableRows(ArrayList<List<String>> tableRows) {
        this.tableRows = tableRows;
    }
}
