package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Request body for fetching illness details, with ids for the doctor, patient, illness and stage.
 */
public class IllnessDetailBeanTo implements Serializable {
    private String doctorId;
    private String illnessId;
    private String illnessName;
    private String patientId;
    /**
     * Stage id as a String; IllnessDetialBean returns the matching stage fields.
     */
    private String stageId;
    private String tid;
    /**
     * User credential sent with the request.
     */
    private String token;
    /**
     * @return the doctorId
     */
    public String getDoctorId() {
        return doctorId;
    }
    /**
     * @return the illnessId
     */
    public String getIllnessId() {
        return illnessId;
    }
    /**
     * @return the illnessName
     */
    public String getIllnessName() {
        return illnessName;
    }
    /**
     * @return the patientId
     */
    public String getPatientId() {
        return patientId;
    }
    /**
     * @return the stageId
     */
    public String getStageId() {
        return stageId;
    }
    /**
     * @return the tid
     */
    public String getTid() {
        return tid;
    }
    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }
    /**
     * @param doctorId the doctorId to set
     */
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
    /**
     * @param illnessId the illnessId to set
     */
    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }
    /**
     * @param illnessName the illnessName to set
     */
    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }
    /**
     * @param patientId the patientId to set
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
    /**
     * @param stageId the stageId to set
     */
    public void setStageId(String stageId) {
        this.stageId = stageId;
    }
    /**
     * @param tid the tid to set
     */
    public void setTid(String tid) {
        this.tid = tid;
    }
    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

}
