/*
 * Represents one patient in a contact list. It holds a UserInfoDB record, a PatientIllDB disease
 * list, a service-package name and tid, a default disease name and an address-book link id, plus
 * three flags (move, checked, exist) that all start false. Accessors store and return values as
 * given, with no checks.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientInfoBean implements Serializable {

    /**
     * Because the class is Serializable, writing an instance also writes a non-null userInfoDB and
     * every PatientIllDB in the list. Those types must then be serializable too, or writing fails
     * with NotSerializableException.
     */
    private static final long serialVersionUID = -3300497577147919650L;

    /**
     * 服务包名称
     */
    private String projectName;

    /**
     * Starts false; only setIsMove changes it.
     */
    private boolean isMove = false;

    /**
     * 服务包tid
     */
    private String projectTid;

    /**
     * 患者默认疾病name
     */
    private String illName;

    /**
     * 就诊人关联表id
     */
    private String address_book_tid;

    /**
     * 通讯录数据
     */
    private UserInfoDB userInfoDB;

    /**
     * 是否选中
     */
    private boolean isChecked = false;

    /**
     * 疾病数据
     */
    private ArrayList<PatientIllDB> patientIllList;

    public String getIllName() {
        return illName;
    }

    public void setIllName(String illName) {
        this.illName = illName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectTid() {
        return projectTid;
    }

    public void setProjectTid(String projectTid) {
        this.projectTid = projectTid;
    }

    /**
     * 判断ui是否加载过该数据
     */
    private boolean isExist = false;

    public boolean isExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public ArrayList<PatientIllDB> getPatientIllList() {
        return patientIllList;
    }

    /**
     * Keeps the caller's list object; null is accepted and is what getPatientIllList then returns.
     */
    public void setPatientIllList(ArrayList<PatientIllDB> patientIllList) {
        this.patientIllList = patientIllList;
    }

    public UserInfoDB getUserInfoDB() {
        return userInfoDB;
    }

    public void setUserInfoDB(UserInfoDB userInfoDB) {
        this.userInfoDB = userInfoDB;
    }

    public String getAddress_book_tid() {
        return address_book_tid;
    }

    public void setAddress_book_tid(String address_book_tid) {
        this.address_book_tid = address_book_tid;
    }

    public boolean isMove() {
        return isMove;
    }

    public void setIsMove(boolean isMove) {
        this.isMove = isMove;
    }
    

}
