/*
 * Holds the full record of one question: tid, title, source, referenceAnswer, createrId, a list of
 * PatientIllBean illnesses, and a doctorAnswer. It has the same seven fields as FaqQuestionBean
 * but none of that class's createTime or playback fields. Unlike FaqQuestionBean, it does not
 * implement Serializable, so it cannot go where Java serialization is required.
 */
package com.zalsabex.askdr.common.bean.faq;

import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;

import java.util.List;

public class FaqDetailBean {
    private String tid;
    private String source;
    private String referenceAnswer;
    private String createrId;
    private String title;
    private List<PatientIllBean> illnesses;
    private DoctorAnswerBean doctorAnswer;

    public DoctorAnswerBean getDoctorAnswer() {
        return doctorAnswer;
    }

    public void setDoctorAnswer(DoctorAnswerBean doctorAnswer) {
        this.doctorAnswer = doctorAnswer;
    }

    public List<PatientIllBean> getIllnesses() {
        return illnesses;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through
     * getIllnesses. A null list is kept as null.
     */
    public void setIllnesses(List<PatientIllBean> illnesses) {
        this.illnesses = illnesses;
    }

    public void setReferenceAnswer(String referenceAnswer) {
        this.referenceAnswer = referenceAnswer;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReferenceAnswer() {
        return this.referenceAnswer;
    }

    public String getSource() {
        return this.source;
    }

    public String getCreaterId() {
        return this.createrId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTid() {
        return this.tid;
    }
}
