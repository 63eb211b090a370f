/*
 * Describes one plan inside a FormatSubPackBean: plan id and name, stage id, a link URL, a
 * feedback flag and a list of FormatPackIndexBean entries.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormatPackPlanBean implements Serializable {
    /**
     * Fixed serialization version id for this Serializable bean.
     */
    private static final long serialVersionUID = -2391863209033133405L;
    /**
     * Defaults to 0 here, while FormatPlan starts its own feedbackFlag at 1.
     */
    private int feedbackFlag;
    /**
     * indexs starts as an empty list and planName and stageId as empty strings, so their getters
     * return non-null until a setter passes null; planId and linkUrl start null.
     */
    private List<FormatPackIndexBean> indexs = new ArrayList();
    private String linkUrl;
    private String planId;
    private String planName = "";
    private String stageId = "";

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getFeedbackFlag() {
        return this.feedbackFlag;
    }

    public void setFeedbackFlag(int feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    public String getPlanName() {
        return this.planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getStageId() {
        return this.stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setIndexs(List<FormatPackIndexBean> indexs) {
        this.indexs = indexs;
    }

    public String getPlanId() {
        return this.planId;
    }

    public List<FormatPackIndexBean> getIndexs() {
        return this.indexs;
    }
}
