/*
 * Groups a header (code, stage id, icon, inspect name, illness id, seq and tid) with a list of
 * PackagePlansBean. It only stores values, with no checks or derived state.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;

public class TmpPlanParentBean{
    private int code;
    private String stageId;
    private String icon;
    private String inspectName;
    private String illnessId;
    /**
     * The int fields seq and code default to 0 when the source gives no value.
     */
    private int seq;

    private String tid;
    /**
     * Null until setPlans runs; getPlans hands back that same list, not a copy.
     */
    private ArrayList<PackagePlansBean> plans;

    public ArrayList<PackagePlansBean> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<PackagePlansBean> plans) {
        this.plans = plans;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInspectName(String inspectName) {
        this.inspectName = inspectName;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStageId() {
        return stageId;
    }

    public String getIcon() {
        return icon;
    }

    public String getInspectName() {
        return inspectName;
    }

    public String getIllnessId() {
        return illnessId;
    }

    public int getSeq() {
        return seq;
    }

    public String getTid() {
        return tid;
    }

    public int getCode() {
        return code;
    }

}
