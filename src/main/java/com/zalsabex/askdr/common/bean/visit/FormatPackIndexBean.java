package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;

/**
 * One chosen index of a plan being published: the index id and the doctor's remark for it.
 */
public class FormatPackIndexBean implements Serializable {

    /**
     * Write-only here: both fields have setters and no getters.
     */
    private String indexId;
    private String remark;

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
