/*
 * Holds one inspection entry: its name, remark, inspectionTid and medicalRecordTid, the int
 * dataSource and delflag values, and the images attached to it. CaseBean keeps these entries in
 * its inspectionList, and each entry owns a list of InspectionImageListBean objects.
 */
package com.zalsabex.askdr.bean.history.CaseVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectionListBean implements Serializable {

    private int dataSource;
    private int delflag;
    private String inspectionName;
    private String inspectionTid;
    private String medicalRecordTid;
    private String remark;
    /**
     * Starts as an empty ArrayList, so a new bean can be iterated or appended to at once;
     * setInspectionImageList can still replace it with null.
     */
    private List<InspectionImageListBean> inspectionImageList = new ArrayList<InspectionImageListBean>();

    public int getDataSource() {
        return dataSource;
    }

    public int getDelflag() {
        return delflag;
    }

    /**
     * Returns the live list, so callers can add images directly without calling the setter.
     */
    public List<InspectionImageListBean> getInspectionImageList() {
        return inspectionImageList;
    }

    public String getInspectionName() {
        return inspectionName;
    }

    public String getInspectionTid() {
        return inspectionTid;
    }

    public String getMedicalRecordTid() {
        return medicalRecordTid;
    }

    public String getRemark() {
        return remark;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    public void setInspectionImageList(List<InspectionImageListBean> inspectionImageList) {
        this.inspectionImageList = inspectionImageList;
    }

    public void setInspectionName(String inspectionName) {
        this.inspectionName = inspectionName;
    }

    public void setInspectionTid(String inspectionTid) {
        this.inspectionTid = inspectionTid;
    }

    public void setMedicalRecordTid(String medicalRecordTid) {
        this.medicalRecordTid = medicalRecordTid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
