package com.zalsabex.askdr.bean.health.patient;

import java.io.Serializable;

/**
 * The top item of a KnowSomethingBean response, with link and share fields.
 */
public class KnowTopBean implements Serializable {

    /**
     * Primitive long fields read 0 when the value is absent, so 0 cannot be told apart from "no
     * time given".
     */
    private long beginTime;// (int, optional): 开始时间 ,
    /**
     * Boxed Integer, so null means the value was not supplied; unboxing it into an int throws
     * NullPointerException.
     */
    private Integer chooseType;// 查询方式
    private long createTime;// (int, optional): 创建时间 ,
    private String linkTitle;// 桥梁标题
    /**
     * Also boxed and nullable; check for null before comparing it to an int.
     */
    private Integer paperMold;// 关联类型
    /**
     * Holds an identifier as a String; no format is checked here.
     */
    private String paperTid;// 内容ID
    private String remark;// (string, optional): 备注 ,
    private String shareLink;// 分享内容
    private String shareTitle;// 分享标题
    private String tid;// tid
    private String title;// 标题
    private long updateTime;// (int, optional): 更新时间

    /**
     * @return the beginTime
     */
    public long getBeginTime() {
        return beginTime;
    }

    /**
     * @return the chooseType
     */
    public Integer getChooseType() {
        return chooseType;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @return the linkTitle
     */
    public String getLinkTitle() {
        return linkTitle;
    }

    /**
     * @return the paperMold
     */
    public Integer getPaperMold() {
        return paperMold;
    }

    /**
     * @return the paperTid
     */
    public String getPaperTid() {
        return paperTid;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @return the shareLink
     */
    public String getShareLink() {
        return shareLink;
    }

    /**
     * @return the shareTitle
     */
    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * @return the tid
     */
    public String getTid() {
        return tid;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the updateTime
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * @param beginTime the beginTime to set
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * @param chooseType the chooseType to set
     */
    public void setChooseType(Integer chooseType) {
        this.chooseType = chooseType;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @param linkTitle the linkTitle to set
     */
    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    /**
     * @param paperMold the paperMold to set
     */
    public void setPaperMold(Integer paperMold) {
        this.paperMold = paperMold;
    }

    /**
     * @param paperTid the paperTid to set
     */
    public void setPaperTid(String paperTid) {
        this.paperTid = paperTid;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @param shareLink the shareLink to set
     */
    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    /**
     * @param shareTitle the shareTitle to set
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * @param tid the tid to set
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
