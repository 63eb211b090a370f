/*
 * Splits a project's responding patients into an expired list and an in-service list of
 * PjReponsePatientInfoBean. Both lists are null until set, so callers must check them before
 * iterating.
 */
package com.zalsabex.askdr.common.bean.project;

import java.util.List;

/**
 * 项目应答--患者列表 实体
 *
 */
public class PjReponsePatientBean {
    private List<PjReponsePatientInfoBean> expired;
    private List<PjReponsePatientInfoBean> inservice;

    public List<PjReponsePatientInfoBean> getExpired() {
        return expired;
    }

    public void setExpired(List<PjReponsePatientInfoBean> expired) {
        this.expired = expired;
    }

    public List<PjReponsePatientInfoBean> getInservice() {
        return inservice;
    }

    public void setInservice(List<PjReponsePatientInfoBean> inservice) {
        this.inservice = inservice;
    }
}
