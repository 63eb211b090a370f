package com.zalsabex.askdr.common.bean.project;

/**
 * A patient of a project doctor's lists (ProjectDoctorBean); the same data as the contacts
 * PatientInfoBean.
 */
public class PatientInfoBean extends com.zalsabex.askdr.common.bean.contacts.PatientInfoBean {
}
