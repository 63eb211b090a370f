package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One plan package (方案套餐) of a stage, with its sub-package rows. checked and last are view
 * state: the selection in the import list and the last child of a group.
 */
public class PlanSubPackageBean implements Serializable {

    private String tid;
    private String name;
    private String stageId;
    private String stageName;
    private String illnessId;
    private String illType;
    private String projectName;
    private String doctorId;
    private String fkCommonProjectTid;
    /**
     * An Integer, so it is null when absent; unbox only after a null check.
     */
    private Integer defaultPackage;
    /**
     * hasStage can only be written here; no getter reads it back.
     */
    private int hasStage;
    /**
     * No default list and no setter, so this stays null unless filled when the bean is read; check
     * before iterating.
     */
    private ArrayList<PlanSubPackageDetailBean> subPackages;
    /**
     * View state only; both flags start false and are set by the import list.
     */
    private boolean isChecked;
    private boolean isLast;

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStageId() {
        return stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public String getIllnessId() {
        return illnessId;
    }

    public String getIllType() {
        return illType;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getFkCommonProjectTid() {
        return fkCommonProjectTid;
    }

    public Integer getDefaultPackage() {
        return defaultPackage;
    }

    public void setDefaultPackage(Integer defaultPackage) {
        this.defaultPackage = defaultPackage;
    }

    public void setHasStage(int hasStage) {
        this.hasStage = hasStage;
    }

    public ArrayList<PlanSubPackageDetailBean> getSubPackages() {
        return subPackages;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }
}
