/*
 * Represents one entry in a discussion-group member list, with slots for a ServiceDoctorBean, a
 * TalkGroupBean and a UserInfoDB, plus display state: a sort letter, a checked flag, whether the
 * entry can be clicked or deleted and whether it is a doctor. Only accessors are defined, so which
 * slots are filled depends on the caller.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.Serializable;

/**
 * @Description: 讨论组数据实体
 */
public class MemberBean implements Serializable {

    private static final long serialVersionUID = 7407099796525062404L;
    private int groupType;
    private boolean isChecked;
    private String sortLetters;
    private ServiceDoctorBean serviceDoctorBean;
    private TalkGroupBean talkGroupBean;
    private UserInfoDB userInfoDB;
    /**
     * isCanClick starts true while isChecked and isDoctor start false, so a fresh entry is
     * clickable, unchecked and not marked as a doctor.
     */
    private boolean isCanClick = true;
    /**
     * 用于标记是否可删除 1标记可删除 2标记不可删除
     */
    private int willDel = 0;
    private boolean isDoctor = false;

    /**
     * The getter is spelled getserviceDoctorBean with a lowercase s, unlike setServiceDoctorBean,
     * so callers must use this exact name.
     */
    public ServiceDoctorBean getserviceDoctorBean() {
        return serviceDoctorBean;
    }

    public void setServiceDoctorBean(ServiceDoctorBean serviceDoctorBean) {
        this.serviceDoctorBean = serviceDoctorBean;
    }

    public TalkGroupBean getTalkGroupBean() {
        return talkGroupBean;
    }

    public void setTalkGroupBean(TalkGroupBean talkGroupBean) {
        this.talkGroupBean = talkGroupBean;
    }

    public UserInfoDB getUserInfoDB() {
        return userInfoDB;
    }

    public void setUserInfoDB(UserInfoDB userInfoDB) {
        this.userInfoDB = userInfoDB;
    }

    public boolean isDoctor() {
        return isDoctor;
    }

    public void setIsDoctor(boolean isDoctor) {
        this.isDoctor = isDoctor;
    }

    public boolean isCanClick() {
        return isCanClick;
    }

    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getWillDel() {
        return willDel;
    }

    /**
     * willDel starts at 0, which is neither 1 (deletable) nor 2 (not deletable), so 0 means no
     * mark has been set yet.
     */
    public void setWillDel(int willDel) {
        this.willDel = willDel;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
