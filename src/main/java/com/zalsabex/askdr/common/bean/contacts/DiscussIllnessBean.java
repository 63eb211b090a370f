/*
 * Serializable detail for one illness entry in a consultation form: the record illness tid, the
 * source kind as text, the name, the database id, and for illnesses a state, record count and
 * group name. It has only plain accessors. illState and medicalCount are Integer, so they are null
 * until set and must be null-checked before unboxing.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/**
 * 问诊单中的疾病信息的详细信息
 */
public class DiscussIllnessBean implements Serializable{

    public String getIllnessId() {
        return illnessId;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public Integer getIllState() {
        return illState;
    }

    public void setIllState(Integer illState) {
        this.illState = illState;
    }

    public Integer getMedicalCount() {
        return medicalCount;
    }

    public String getGroupIllness() {
        return groupIllness;
    }

    public void setGroupIllness(String groupIllness) {
        this.groupIllness = groupIllness;
    }

    public void setMedicalCount(Integer medicalCount) {
        this.medicalCount = medicalCount;
    }

    public String getFallIllMedicalTid() {
        return fallIllMedicalTid;
    }

    public void setFallIllMedicalTid(String fallIllMedicalTid) {
        this.fallIllMedicalTid = fallIllMedicalTid;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    private String fallIllMedicalTid;//病历疾病tid
     /**
      * The source code is text, e.g. "2" for surgery, so compare it as a string rather than an
      * int.
      */
     private String dataSource;//判定来源:症状:0,疾病:1,手术:2,就医情况:3
     private String illnessName;//疾病名称
     private String illnessId;//疾病在疾病数据库中的id
    //针对疾病
    private Integer illState;//疾病的状态
    private Integer medicalCount;//疾病的病历总数
    private String groupIllness;//疾病组名称
}
