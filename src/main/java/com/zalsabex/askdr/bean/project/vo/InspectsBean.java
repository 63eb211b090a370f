/*
 * One inspection entry inside AddProjectBean's inspects list, holding a numeric code, display
 * strings and the PlansBean items beneath it.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectsBean implements Serializable {

    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int code;
    private String createTime;
    private String icon;
    private String inspectName;
    /**
     * Begins empty, so getPlans is non-null on a new bean; setPlans swaps in the caller's list,
     * null included, and getPlans hands back that same list.
     */
    private List<PlansBean> plans = new ArrayList<>();
    private String tid;

    public int getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getInspectName() {
        return inspectName;
    }

    public List<PlansBean> getPlans() {
        return plans;
    }

    public String getTid() {
        return tid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInspectName(String inspectName) {
        this.inspectName = inspectName;
    }

    public void setPlans(List<PlansBean> plans) {
        this.plans = plans;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
