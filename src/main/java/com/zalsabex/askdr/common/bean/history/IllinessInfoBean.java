/*
 * Pairs one IllnessDtoBean with a list of StageLevleBean entries from the visit package. Both
 * start as null, so callers must check them before use.
 */
package com.zalsabex.askdr.common.bean.history;

import com.zalsabex.askdr.common.bean.visit.StageLevleBean;

import java.io.Serializable;
import java.util.List;

public class IllinessInfoBean implements Serializable {
    private static final long serialVersionUID = 7526848821211117184L;
    /**
     * 分段数据
     */
    private List<StageLevleBean> stageDiseaseTreatmentList = null;

    /**
     * Like the stage list, this starts as null, so getIllnessDto returns null until setIllnessDto
     * is called.
     */
    private IllnessDtoBean illnessDto = null;

    public void setIllnessDto(IllnessDtoBean illnessDto) {
        this.illnessDto = illnessDto;
    }

    public void setStageDiseaseTreatmentList(List<StageLevleBean> stageDiseaseTreatmentList) {
        this.stageDiseaseTreatmentList = stageDiseaseTreatmentList;
    }

    public IllnessDtoBean getIllnessDto() {
        return illnessDto;
    }

    public List<StageLevleBean> getStageDiseaseTreatmentList() {
        return stageDiseaseTreatmentList;
    }
}
