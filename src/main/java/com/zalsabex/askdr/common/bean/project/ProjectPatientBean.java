/*
 * Represents one project with its id, name, patient count and patient list, plus two selection
 * booleans for whether it already exists and whether it is checked. Both booleans start as false,
 * and the class has only plain accessors.
 */
package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目患者实体
 */
public class ProjectPatientBean implements Serializable {

    private static final long serialVersionUID = -4521038353058630249L;

    private String fkCommonProjectTid;

    private String projectName;

    /**
     * Nothing here keeps patientNum equal to the size of userInfoList. The two are set
     * independently.
     */
    private int patientNum;


    /**
     * The type is fully qualified so it uses the contacts package's PatientInfoBean. That is a
     * different type from the same-named PatientInfoBean in this package, which ProjectDoctorBean
     * uses.
     */
    private ArrayList<com.zalsabex.askdr.common.bean.contacts.PatientInfoBean> userInfoList;

    public ArrayList<com.zalsabex.askdr.common.bean.contacts.PatientInfoBean> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(ArrayList<com.zalsabex.askdr.common.bean.contacts.PatientInfoBean> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * The setters are named setIsExist and setIsChecked, while the getters are isExist and
     * isChecked. Reflective mapping that pairs accessors by name may treat these as different
     * properties.
     */
    private boolean isExist = false;

    public boolean isExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }


    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public void setPatientNum(int patientNum) {
        this.patientNum = patientNum;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getPatientNum() {
        return this.patientNum;
    }

    public String getFkCommonProjectTid() {
        return this.fkCommonProjectTid;
    }

    public String getProjectName() {
        return this.projectName;
    }


}
