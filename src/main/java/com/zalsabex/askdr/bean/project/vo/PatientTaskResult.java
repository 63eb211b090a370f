/*
 * Pairs a doctor's id, name and image key with the list of ResultTaskBean tasks for a patient;
 * unlike the other beans here, it does not implement Serializable.
 */
package com.zalsabex.askdr.bean.project.vo;

import com.zalsabex.askdr.constant.AppConstants;

import java.util.ArrayList;

public class PatientTaskResult {

    private String doctorId;
    private String doctorName;
    private String doctorQiniuDesdKey;
    private String suffix;
    private ArrayList<ResultTaskBean> task = new ArrayList<ResultTaskBean>();

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Returns a composed string rather than the stored field: the bucket URL for "askdrportrait",
     * then the key, then KEY_SUFFIX. A set-then-get does not round-trip, and an unset key puts the
     * text null in the middle.
     */
    public String getDoctorQiniuDesdKey() {
        return AppConstants.getBucketUrl("askdrportrait") + doctorQiniuDesdKey + AppConstants.KEY_SUFFIX;
    }

    public String getSuffix() {
        return suffix;
    }

    public ArrayList<ResultTaskBean> getTask() {
        return task;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorQiniuDesdKey(String doctorQiniuDesdKey) {
        this.doctorQiniuDesdKey = doctorQiniuDesdKey;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTask(ArrayList<ResultTaskBean> task) {
        this.task = task;
    }
}
