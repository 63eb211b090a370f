package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

/**
 * Serializable holder for one medication record, linked to a medical record by medicalRecordTid.
 * No explicit serialVersionUID is declared.
 */
public class MedicateRecordListBean implements Serializable {

    private int dataSource;
    /**
     * Defaults to 0. Other beans in this package document 0 as valid and 1 as invalid.
     */
    private int delflag;
    private String illnessName;

    
    private String info;
    private String medicalRecordTid;
    private String medicateName;
    private String medicateRecordTid;
    private String recovery;
    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.info = info;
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
     * @return the illnessName
     */
    public String getIllnessName() {
        return illnessName;
    }

    /**
     * @param illnessName the illnessName to set
     */
    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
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

    /**
     * @return the medicateName
     */
    public String getMedicateName() {
        return medicateName;
    }

    /**
     * @param medicateName the medicateName to set
     */
    public void setMedicateName(String medicateName) {
        this.medicateName = medicateName;
    }

    /**
     * @return the medicateRecordTid
     */
    public String getMedicateRecordTid() {
        return medicateRecordTid;
    }

    /**
     * @param medicateRecordTid the medicateRecordTid to set
     */
    public void setMedicateRecordTid(String medicateRecordTid) {
        this.medicateRecordTid = medicateRecordTid;
    }

    /**
     * @return the recovery
     */
    public String getRecovery() {
        return recovery;
    }

    /**
     * @param recovery the recovery to set
     */
    public void setRecovery(String recovery) {
        this.recovery = recovery;
    }

}
