/*
 * Bundles a medicine string, a patientId, a tid and a token into one serializable object with
 * plain getters and setters.
 */
package com.zalsabex.askdr.bean.project.to;

import java.io.Serializable;

/**
 * Has the same fields as CompareTo except doctorId.
 */
public class GetChatTo implements Serializable {
    private String medicine;
    private String patientId;
    private String tid;
    private String token;

    public String getMedicine() {
        return medicine;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
