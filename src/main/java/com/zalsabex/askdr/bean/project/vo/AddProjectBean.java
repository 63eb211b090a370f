/*
 * Holds one illness and stage selection together with the inspections under it. Each InspectsBean
 * in inspects carries its own PlansBean list, so the data forms a three-level tree. Nothing here
 * checks or links the identifiers; callers set and read them freely.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddProjectBean implements Serializable {

    private String illnessId;
    private String illnessName;
    private String planId;
    private String serviceIllnessId;
    private String stageId;
    private String stageName;
    private String tid;
    /**
     * Starts as an empty list, so getInspects is non-null on a fresh bean, but setInspects
     * replaces the reference and can install null.
     */
    private List<InspectsBean> inspects = new ArrayList<>();

    public String getIllnessId() {
        return illnessId;
    }

    public String getIllnessName() {
        return illnessName;
    }

    /**
     * Returns the live list, not a copy, so adding items through it changes this bean.
     */
    public List<InspectsBean> getInspects() {
        return inspects;
    }

    public String getPlanId() {
        return planId;
    }

    public String getServiceIllnessId() {
        return serviceIllnessId;
    }

    public String getStageId() {
        return stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public String getTid() {
        return tid;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setInspects(List<InspectsBean> inspects) {
        this.inspects = inspects;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setServiceIllnessId(String serviceIllnessId) {
        this.serviceIllnessId = serviceIllnessId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
