package com.zalsabex.askdr.common.bean.medicalroad;

/**
 * An article of the reading pages (author, title, content, share data, collect flag); the same
 * data as the older DoctorSayItemBean.
 */
public class DoctorSayItemBean extends com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean {
}
