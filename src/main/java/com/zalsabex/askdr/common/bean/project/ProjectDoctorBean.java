/*
 * Pairs one project member doctor, held as a CommonDoctorBean, with that doctor's patients split
 * into in-service and expired lists. The getters return the stored list references, so changes
 * made through them alter this bean, and unset lists read as null.
 */
package com.zalsabex.askdr.common.bean.project;

import java.util.List;

/**
 * 项目成员实体（此处代表一个医生）
 *
 */
public class ProjectDoctorBean {

    private CommonDoctorBean doctor;

    private List<PatientInfoBean>inserviceList;
    private List<PatientInfoBean>expiredList;

    public CommonDoctorBean getDoctor() {
        return doctor;
    }

    public void setDoctor(CommonDoctorBean doctor) {
        this.doctor = doctor;
    }

    public List<PatientInfoBean> getInserviceList() {
        return inserviceList;
    }
    public void setInserviceList(List<PatientInfoBean> inserviceList) {
        this.inserviceList = inserviceList;
    }
    public List<PatientInfoBean> getExpiredList() {
        return expiredList;
    }
    public void setExpiredList(List<PatientInfoBean> expiredList) {
        this.expiredList = expiredList;
    }

}
