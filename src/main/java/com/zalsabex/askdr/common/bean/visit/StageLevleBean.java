/*
 * A tree node for stages and plans: list and stageList both hold children of the same type, so
 * nodes can nest to any depth. The other fields carry names, ids, a parent id, a stage code and an
 * int sequence number. The class only stores and returns values, and unlike the other beans here
 * it does not implement Serializable.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;

public class StageLevleBean {

    /**
     * A separate child list from stageList; setting one does not change the other, so callers must
     * know which list their data arrived in.
     */
    private ArrayList<StageLevleBean> list;

    private String planName;

    private String parentId;

    private String stageName;

    private ArrayList<StageLevleBean> stageList;

    private String scheme;

    private String illnessName;
    private String stageCode;

    public  ArrayList<StageLevleBean> getList(){
        return list;
    }

    public  void  setList(ArrayList<StageLevleBean> list){
    this.list = list;
    }
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStageList(ArrayList<StageLevleBean> stageList) {
        this.stageList = stageList;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setStageSeq(int stageSeq) {
        this.stageSeq = stageSeq;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setFkIllnessId(String fkIllnessId) {
        this.fkIllnessId = fkIllnessId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getStageName() {
        return stageName;
    }

    public ArrayList<StageLevleBean> getStageList() {
        return stageList;
    }

    public String getScheme() {
        return scheme;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public String getStageCode() {
        return stageCode;
    }

    public String getTid() {
        return tid;
    }

    public int getStageSeq() {
        return stageSeq;
    }

    public String getPlanId() {
        return planId;
    }

    public String getFkIllnessId() {
        return fkIllnessId;
    }

    /**
     * Declared after the accessors, which is legal Java; the accessors above read and write these
     * fields normally.
     */
    private String tid;

    /**
     * An int, so it reads 0 until setStageSeq is called.
     */
    private int stageSeq;

    private String planId;

    private String fkIllnessId;


}
