/*
 * Groups patients under one tag: a CommonTagDB, the PatientInfoBean list beneath it, and two flags
 * that start false and change only through their setters. Unlike its sibling beans, this class
 * does not implement Serializable.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.util.ArrayList;

/**
 * 患者信息分组
 *
 */
public class PatientGroupBean {

    private boolean isExist = false;
    private boolean isChecked = false;
    private CommonTagDB commonTagDB;
    /**
     * Null until setUserInfoList is called; the setter keeps the caller's list object.
     */
    private ArrayList<PatientInfoBean> userInfoList;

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

    public CommonTagDB getCommonTagDB() {
        return commonTagDB;
    }

    public void setCommonTagDB(CommonTagDB commonTagDB) {
        this.commonTagDB = commonTagDB;
    }

    public ArrayList<PatientInfoBean> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(ArrayList<PatientInfoBean> userInfoList) {
        this.userInfoList = userInfoList;
    }

}
