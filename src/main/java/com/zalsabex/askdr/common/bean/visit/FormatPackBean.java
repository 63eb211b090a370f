/*
 * Top of a package tree: patient, doctor, illness and stage ids plus a name, over a list of
 * FormatSubPackBean, each of which holds FormatPackPlanBean plans. It only stores values. Every
 * field, including subPackages, is null until its setter runs, so readers must check before
 * walking the tree.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.List;

public class FormatPackBean {
    private String doctorId;
    private String illnessId;
    private String name;
    private String patientId;
    private String stageId;
    /**
     * The list passed to setSubPackages is stored by reference, so later changes the caller makes
     * to it show through getSubPackages.
     */
    private List<FormatSubPackBean> subPackages;

    public String getStageId() {
        return this.stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubPackages(List<FormatSubPackBean> subPackages) {
        this.subPackages = subPackages;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public String getIllnessId() {
        return this.illnessId;
    }

    public String getName() {
        return this.name;
    }

    public List<FormatSubPackBean> getSubPackages() {
        return this.subPackages;
    }
}
