/*
 * A drug search hit carrying a code, name, id and unit name plus an anomaly string, all stored as
 * text with no conversion or validation.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

public class SearchMedicineBean implements Serializable {


    /**
     * All five fields stay null until set, since no constructor fills them.
     */
    private String anomaly;
    private String drugCode;
    private String drugName;
    private String drugTid;
    private String unitName;

    public String getAnomaly() {
        return anomaly;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugTid() {
        return drugTid;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setAnomaly(String anomaly) {
        this.anomaly = anomaly;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugTid(String drugTid) {
        this.drugTid = drugTid;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

}
