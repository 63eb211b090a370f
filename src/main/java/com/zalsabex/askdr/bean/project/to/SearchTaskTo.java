/*
 * Holds six strings (doctorId, patientId, resultName, taskDate, taskState and a token) in a
 * serializable bean with plain accessors.
 */
package com.zalsabex.askdr.bean.project.to;

import java.io.Serializable;

public class SearchTaskTo implements Serializable {
    private String doctorId;
    private String patientId;
    private String resultName;
    /**
     * A String, so its format is whatever the caller stores; TaskEntity, by contrast, keeps its
     * taskDate as a java.sql.Timestamp.
     */
    private String taskDate;
    /**
     * Also a String, while CancelTaskTo keeps its state as an int, so moving a value between the
     * two needs an explicit conversion.
     */
    private String taskState;
    private String token;

    public String getDoctorId() {
        return doctorId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getResultName() {
        return resultName;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public String getTaskState() {
        return taskState;
    }

    public String getToken() {
        return token;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
