/*
 * Has the same doctor header as PatientTaskResult but uses PlansBean items as its task list, and
 * this one is Serializable.
 */
package com.zalsabex.askdr.bean.project.vo;

import com.zalsabex.askdr.constant.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultTaskEndBean implements Serializable {

    private String doctorId;
    private String doctorName;
    private String doctorQiniuDesdKey;
    private String suffix;
    /**
     * Starts empty; getTask returns this list itself.
     */
    private ArrayList<PlansBean> task = new ArrayList<PlansBean>();

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Returns the bucket URL for "askdrportrait", then the stored key, then KEY_SUFFIX, not the
     * raw value. Setting a key and reading it back therefore yields a longer string, and a null
     * key becomes the text null.
     */
    public String getDoctorQiniuDesdKey() {
        return AppConstants.getBucketUrl("askdrportrait") + doctorQiniuDesdKey + AppConstants.KEY_SUFFIX;
    }

    public String getSuffix() {
        return suffix;
    }

    public ArrayList<PlansBean> getTask() {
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

    public void setTask(ArrayList<PlansBean> task) {
        this.task = task;
    }
}
