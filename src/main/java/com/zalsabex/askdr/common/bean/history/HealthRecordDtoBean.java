/*
 * Groups one person's health record for transfer: a name, a logo string, an exam-report indicator,
 * and three lists of check reports, test reports and HealthDrugRecordBean entries. Getters and
 * setters pass the same list objects back and forth without copying, so a list changed through a
 * getter changes the bean too.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthRecordDtoBean implements Serializable {
    private static final long serialVersionUID = 7183707128670451167L;
    private String name;
    private String logo;

    /**
     * Boxed Integer, so it is null when never set, and unboxing it in a comparison would then
     * throw a NullPointerException.
     */
    private Integer hasExamReport;

    /**
     * The lists are declared as ArrayList rather than List, so the setters accept only ArrayList
     * arguments at compile time.
     */
    private ArrayList<HealthCheckReportListBean> checkReportList;
    private ArrayList<HealthTestReportListBean> testReportList;
    private ArrayList<HealthDrugRecordBean> drugList;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getHasExamReport() {
        return hasExamReport;
    }

    public void setHasExamReport(Integer hasExamReport) {
        this.hasExamReport = hasExamReport;
    }

    public ArrayList<HealthCheckReportListBean> getCheckReportList() {
        return checkReportList;
    }

    public void setCheckReportList(ArrayList<HealthCheckReportListBean> checkReportList) {
        this.checkReportList = checkReportList;
    }

    public ArrayList<HealthTestReportListBean> getTestReportList() {
        return testReportList;
    }

    public void setTestReportList(ArrayList<HealthTestReportListBean> testReportList) {
        this.testReportList = testReportList;
    }

    public ArrayList<HealthDrugRecordBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(ArrayList<HealthDrugRecordBean> drugList) {
        this.drugList = drugList;
    }

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
    
}
