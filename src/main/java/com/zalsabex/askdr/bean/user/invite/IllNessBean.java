/*
 * Serializable record of one illness entry, made only of Strings: the ids illnessId, illnessTid,
 * serviceIllnessId and tid, plus illnessName, illType, planId and select. Every field starts null,
 * and the accessors pass values through unchanged.
 */
package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;

/**
 * @Description:服务包疾病
 */

public class IllNessBean implements Serializable {
    private String illType;
    private String illnessId;
    private String illnessName;
    private String illnessTid;
    private String planId;
    /**
     * Kept as a String rather than a boolean, so whatever text arrives is stored as is, and
     * readers must compare strings to interpret it.
     */
    private String select;
    private String serviceIllnessId;
    /**
     * Stored separately from illnessId, illnessTid and serviceIllnessId. None of these ids is
     * compared with another here.
     */
    private String tid;

    public String getIllType() {
        return illType;
    }

    public String getIllnessId() {
        return illnessId;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public String getIllnessTid() {
        return illnessTid;
    }

    public String getPlanId() {
        return planId;
    }

    public String getSelect() {
        return select;
    }

    public String getServiceIllnessId() {
        return serviceIllnessId;
    }

    public String getTid() {
        return tid;
    }

    public void setIllType(String illType) {
        this.illType = illType;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setIllnessTid(String illnessTid) {
        this.illnessTid = illnessTid;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setServiceIllnessId(String serviceIllnessId) {
        this.serviceIllnessId = serviceIllnessId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
