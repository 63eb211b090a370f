/*
 * Holds one service entry for display: the project and product it belongs to, the follow-up
 * patient it serves, the service start and end times, the expert team and the illness records.
 * Callers fill it through setters and read it back through getters. Nothing is computed except
 * identity, which rests on userInfoId alone. Because of that, two entries for the same patient
 * count as the same object in equals and in hash-based collections, whatever their project or
 * product.
 */
package com.zalsabex.askdr.common.bean.user;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyServiceCommonBean implements Serializable {
    private      String                   projectName;       //项目名称
    private      String                   productName;       //产品名称
    /**
     * Product id, kept apart from fkCommonProjectTid, which points at the project; neither takes
     * part in equals.
     */
    private      String                   tid;               //产品id
    private      String                   fkCommonProjectTid;//项目id
    /**
     * projectType is a boxed Integer and may be null, while productType below is a primitive int
     * that reads 0 when never set.
     */
    private      Integer                  projectType;       //项目类型
    private      int                      productType;       //产品类型
    private      String                   displayName;       //患者昵称
    private      String                   avatar;            //头像
    /**
     * Both service times are primitive longs, so an unset time reads as 0 rather than null.
     */
    private      long                     serviceEffectiveTime;
    //服务开始时间
    private      long                     serviceExpirateTime;
    //服务结束时间
    private      String                   userInfoId;        // 随访患者id
    private      String                   nickname;          // 随访患者昵称
    /**
     * getDoctorList and getIllnessList return the stored list itself, so edits made through the
     * getter change this bean; either is null until set.
     */
    private      ArrayList<UserInfoBean>  doctorList;        // 专家团
    private      CommonProjectBean        commonProject;     //项目
    private      ArrayList<OrderIllnessBean> illnessList;       //病情集合
    /**
     * Pinned so serialized instances stay readable after compatible class changes; altering the
     * value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3607849200765600308L;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFkCommonProjectTid() {
        return fkCommonProjectTid;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public ArrayList<UserInfoBean> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<UserInfoBean> doctorList) {
        this.doctorList = doctorList;
    }

    public Integer getProjectType() {
        return projectType;
    }

    public void setProjectType(Integer projectType) {
        this.projectType = projectType;
    }

    public CommonProjectBean getCommonProject() {
        return commonProject;
    }

    public void setCommonProject(CommonProjectBean commonProject) {
        this.commonProject = commonProject;
    }

    public ArrayList<OrderIllnessBean> getIllnessList() {
        return illnessList;
    }

    public void setIllnessList(ArrayList<OrderIllnessBean> illnessList) {
        this.illnessList = illnessList;
    }

    public void setServiceExpirateTime(long serviceExpirateTime) {
		this.serviceExpirateTime = serviceExpirateTime;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
	}

	public void setServiceEffectiveTime(long serviceEffectiveTime) {
		this.serviceEffectiveTime = serviceEffectiveTime;
	}

	public void setTid(String tid) {
        this.tid = tid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getServiceExpirateTime() {
        return serviceExpirateTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserInfoId() {
        return userInfoId;
    }

    public long getServiceEffectiveTime() {
        return serviceEffectiveTime;
    }
    public String getTid() {
        return tid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * Only userInfoId is compared. A null or non-bean argument is never equal, two null
     * userInfoIds are equal, and hashCode is derived from userInfoId as well.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyServiceCommonBean)) {
            return false;
        }
        MyServiceCommonBean tempBean = (MyServiceCommonBean) o;
        boolean ret1 = tempBean.getUserInfoId() == null
                ? this.getUserInfoId() == null
                : tempBean.getUserInfoId().equals(this.getUserInfoId());
        return ret1;
    }

    @Override
    public int hashCode() {
        // A null userInfoId maps to 0, matching equals, where two null ids are equal. For example,
        // two beans with userInfoId "u1" but different projectName get the same hash and compare
        // equal.
        return userInfoId == null ? 0 : userInfoId.hashCode();
    }
}
