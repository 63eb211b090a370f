/*
 * Holds a project's deletion flag (0 kept, 1 deleted) and an application state (0 hidden, 1
 * applying, 2 quit). Both are nullable Integers that stay null until set.
 */
package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

/**
 * 项目的Bean
 *
 */
public class ProjectStatusBean implements Serializable {

    private static final long serialVersionUID = 2109999674253450350L;
    private Integer delFlag;// 0:未删除 1:已删除

    private Integer applyStatus;// 0 不显示 1：申请中 2：退出

    public Integer getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Integer applyStatus) {
        this.applyStatus = applyStatus;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }


}
