/*
 * Carries one patient entry in a project's response list: patient, doctor, order and project ids;
 * the patient's name, avatar, city, birthday, age, gender and name abbreviation; the doctor's
 * display name; and a list of IllnessDtoBean. It implements Serializable with a fixed version id
 * and has only plain getters and setters, with no validation or derived values.
 */
package com.zalsabex.askdr.common.bean.project;

import com.zalsabex.askdr.common.bean.history.IllnessDtoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目应答--患者信息列表 实体
 *
 */
public class PjReponsePatientInfoBean implements Serializable {

    /**
     * A fixed serialVersionUID lets stored instances keep deserializing after compatible edits to
     * the class. Changing it makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 7512142550881723800L;
    private String city;//城市
    private String simplicity;//简称
    private String birthday;//生日
    private String fkCommonProjectTid;//项目id
    private String fkDoctorTid;//医生id
    private String avatar;//头像
    private String displayName;//患者姓名
    /**
     * age and gender are primitives, so an unset value reads as 0. That 0 matches neither gender
     * code (1 or 2) and looks the same as a real age of 0.
     */
    private int age;//年龄
    private int gender;//性别(1:男,2:女)
    private String fkPatientTid;//患者id
    private String fkOrderTid;//订单id
    private String doctorDisplayName;//医生名字
    /**
     * The field is declared as a concrete ArrayList, which is serializable. The getter returns
     * this same reference, so edits made through it change the bean.
     */
    private ArrayList<IllnessDtoBean> ptIllList;

    public String getDoctorDisplayName() {
        return doctorDisplayName;
    }

    public void setDoctorDisplayName(String doctorDisplayName) {
        this.doctorDisplayName = doctorDisplayName;
    }

    public ArrayList<IllnessDtoBean> getPtIllList() {
        return ptIllList;
    }

    public void setPtIllList(ArrayList<IllnessDtoBean> ptIllList) {
        this.ptIllList = ptIllList;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFkDoctorTid(String fkDoctorTid) {
        this.fkDoctorTid = fkDoctorTid;
    }

    public void setSimplicity(String simplicity) {
        this.simplicity = simplicity;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFkPatientTid(String fkPatientTid) {
        this.fkPatientTid = fkPatientTid;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setFkOrderTid(String fkOrderTid) {
        this.fkOrderTid = fkOrderTid;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public int getGender() {
        return this.gender;
    }

    public String getCity() {
        return this.city;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getFkDoctorTid() {
        return this.fkDoctorTid;
    }

    public String getSimplicity() {
        return this.simplicity;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getFkPatientTid() {
        return this.fkPatientTid;
    }

    public String getFkCommonProjectTid() {
        return this.fkCommonProjectTid;
    }

    public int getAge() {
        return this.age;
    }

    public String getFkOrderTid() {
        return this.fkOrderTid;
    }
}
