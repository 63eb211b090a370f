/*
 * One plan item under an InspectsBean, also used as the task element of ResultTaskEndBean. It
 * holds plan and task ids, a name, request text, a count, a medicine value and a graph type. count
 * and medicine are boxed Integers that may be null, while graphType is a primitive that defaults
 * to 0.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

public class PlansBean implements Serializable {


    private String code;
    private Integer count;
    private String createTime;
    private String planId;
    private String planName;
    private String req;
    private String serviceIllnessId;
    private String taskTid;
    private String tid;
    /**
     * Two accessor pairs share this field, getFInspectTypeId/setFInspectTypeId and
     * getfInspectTypeId/setfInspectTypeId. They differ only in the case of the letter after get or
     * set, and a write through either pair is read back by both.
     */
    private String fInspectTypeId;
    /**
     * Integer rather than int, so unboxing it (or count) while null throws NullPointerException.
     */
    private Integer medicine;
    private String planResultId;
    /**
     * Primitive, unlike count and medicine, so it is never null.
     */
    private int graphType;
    
	public String getCode() {
        return code;
    }

    public Integer getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFInspectTypeId() {
        return fInspectTypeId;
    }

    public String getfInspectTypeId() {
        return fInspectTypeId;
    }

    public int getGraphType() {
		return graphType;
	}

	public Integer getMedicine() {
        return medicine;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanResultId() {
        return planResultId;
    }

    public String getReq() {
        return req;
    }

    public String getServiceIllnessId() {
        return serviceIllnessId;
    }

    public String getTaskTid() {
        return taskTid;
    }

    public String getTid() {
        return tid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFInspectTypeId(String fInspectTypeId) {
        this.fInspectTypeId = fInspectTypeId;
    }

    public void setfInspectTypeId(String fInspectTypeId) {
        this.fInspectTypeId = fInspectTypeId;
    }

    public void setGraphType(int graphType) {
		this.graphType = graphType;
	}

	public void setMedicine(Integer medicine) {
        this.medicine = medicine;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanResultId(String planResultId) {
        this.planResultId = planResultId;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public void setServiceIllnessId(String serviceIllnessId) {
        this.serviceIllnessId = serviceIllnessId;
    }

    public void setTaskTid(String taskTid) {
        this.taskTid = taskTid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
