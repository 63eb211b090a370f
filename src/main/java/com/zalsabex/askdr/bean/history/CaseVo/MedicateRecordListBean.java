/*
 * Holds one medication record: a medicine name, an illness name, info and recovery texts, its own
 * medicateRecordTid, and a medicalRecordTid field with the same name as the one on CaseBean.
 */
package com.zalsabex.askdr.bean.history.CaseVo;

import java.io.Serializable;

/**
 * It is the element type of CaseBean's medicateRecordList and implements Serializable, so a
 * serialized CaseBean can include these records.
 */
public class MedicateRecordListBean implements Serializable {

    /**
     * dataSource and delflag are primitive ints, so an absent value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int dataSource;
    private int delflag;
    private String illnessName;
    private String info;
    private String medicalRecordTid;
    private String medicateName;
    private String medicateRecordTid;
    private String recovery;

    public int getDataSource() {
        return dataSource;
    }

    public int getDelflag() {
        return delflag;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public String getInfo() {
        return info;
    }

    public String getMedicalRecordTid() {
        return medicalRecordTid;
    }

    public String getMedicateName() {
        return medicateName;
    }

    public String getMedicateRecordTid() {
        return medicateRecordTid;
    }

    public String getRecovery() {
        return recovery;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMedicalRecordTid(String medicalRecordTid) {
        this.medicalRecordTid = medicalRecordTid;
    }

    public void setMedicateName(String medicateName) {
        this.medicateName = medicateName;
    }

    public void setMedicateRecordTid(String medicateRecordTid) {
        this.medicateRecordTid = medicateRecordTid;
    }

    public void setRecovery(String recovery) {
        this.recovery = recovery;
    }

}
