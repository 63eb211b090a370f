package com.zalsabex.askdr.bean.health.patient;

import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One block of content with its list of DoctorSayItemBean entries.
 */
public class PatientSayBean implements Serializable {

    private String content;
    /**
     * A String here, while KnowTopBean holds paperMold as an Integer, so values moving between the
     * two need converting.
     */
    private String paperMold;
    private String paperTypeTid;
    private String thumbnail;
    /**
     * Starts as an empty list; the setter stores the given reference, which may be null.
     */
    private List<DoctorSayItemBean> papers = new ArrayList<>();
    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }
    /**
     * @return the paperMold
     */
    public String getPaperMold() {
        return paperMold;
    }
    /**
     * @return the paperTypeTid
     */
    public String getPaperTypeTid() {
        return paperTypeTid;
    }
    /**
     * @return the papers
     */
    public List<DoctorSayItemBean> getPapers() {
        return papers;
    }
    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }
    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }
    /**
     * @param paperMold the paperMold to set
     */
    public void setPaperMold(String paperMold) {
        this.paperMold = paperMold;
    }
    /**
     * @param paperTypeTid the paperTypeTid to set
     */
    public void setPaperTypeTid(String paperTypeTid) {
        this.paperTypeTid = paperTypeTid;
    }
    /**
     * @param papers the papers to set
     */
    public void setPapers(List<DoctorSayItemBean> papers) {
        this.papers = papers;
    }
    /**
     * @param thumbnail the thumbnail to set
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
