package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for one inspection entry and its images. No explicit serialVersionUID is
 * declared.
 */
public class InspectionListBean implements Serializable{

    /**
     * Java default 0 when unset. Its codes are not defined here.
     */
    private int dataSource;
    /**
     * Defaults to 0. Other beans in this package document 0 as valid and 1 as invalid.
     */
    private int delflag;
    private String inspectionName;
    private String inspectionTid;
    private String medicalRecordTid;
    private String remark;
    /**
     * Starts as an empty list, so callers iterating a fresh bean are safe. The setter can still
     * install null.
     */
    private List<InspectionImageListBean> inspectionImageList=new ArrayList<InspectionImageListBean>();
    
    
    /**
     * @return the inspectionImageList
     */
    public List<InspectionImageListBean> getInspectionImageList() {
        return inspectionImageList;
    }
    /**
     * @param inspectionImageList the inspectionImageList to set
     */
    public void setInspectionImageList(List<InspectionImageListBean> inspectionImageList) {
        this.inspectionImageList = inspectionImageList;
    }
    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }
    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * @return the inspectionName
     */
    public String getInspectionName() {
        return inspectionName;
    }
    /**
     * @param inspectionName the inspectionName to set
     */
    public void setInspectionName(String inspectionName) {
        this.inspectionName = inspectionName;
    }
    /**
     * @return the dataSource
     */
    public int getDataSource() {
        return dataSource;
    }
    /**
     * @param dataSource the dataSource to set
     */
    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
    /**
     * @return the delflag
     */
    public int getDelflag() {
        return delflag;
    }
    /**
     * @param delflag the delflag to set
     */
    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }
    /**
     * @return the inspectionTid
     */
    public String getInspectionTid() {
        return inspectionTid;
    }
    /**
     * @param inspectionTid the inspectionTid to set
     */
    public void setInspectionTid(String inspectionTid) {
        this.inspectionTid = inspectionTid;
    }
    /**
     * @return the medicalRecordTid
     */
    public String getMedicalRecordTid() {
        return medicalRecordTid;
    }
    /**
     * @param medicalRecordTid the medicalRecordTid to set
     */
    public void setMedicalRecordTid(String medicalRecordTid) {
        this.medicalRecordTid = medicalRecordTid;
    }
    
    
}
