/*
 * Describes one article as a serializable holder: title, author, body text with its summary and
 * bottom parts, cover image details, links, tags, a creation time and several int flags. Each
 * field has a plain getter and setter, and no value is derived from another.
 */
package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;

public class ArticleListBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps Java serialization of this class compatible across field
     * changes; changing the number makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6823809566523083023L;
    /**
     * applyFlag, isCollect and source are primitive ints, so an unset value reads as 0 and cannot
     * be told apart from an explicit 0.
     */
    private int applyFlag;
    private String artTitle;
    private String author;
    private String content;
    private String contentBottom;
    private String contentSummary;
    /**
     * coverSize is kept as a String, so this class parses no width or height out of it.
     */
    private String coverSize;
    private String coverUrl;
    /**
     * createTime is a long here, while the comment beans in this package keep createTime as a
     * String, so moving a time between them needs a conversion.
     */
    private long createTime;
    private String doctorUnit;
    private String fkTColTid; 
    private String fkUserTid;
    private int isCollect;
    /**
     * shareLink and zuiMeiLink are plain Strings with no URL check; each is returned exactly as
     * set.
     */
    private String shareLink;
    private int source;
    private String summary;
    private String tags;
    private String tid;
    private String zuiMeiLink;
   
    
    public String getDoctorUnit() {
        return doctorUnit;
    }
    public void setDoctorUnit(String doctorUnit) {
        this.doctorUnit = doctorUnit;
    }
    public String getZuiMeiLink() {
        return zuiMeiLink;
    }
    public void setZuiMeiLink(String zuiMeiLink) {
        this.zuiMeiLink = zuiMeiLink;
    }
    /**
     * Setters assign without validation, so a null String or any int value is accepted and
     * returned unchanged by the matching getter.
     */
    public void setApplyFlag(int applyFlag) {
         this.applyFlag = applyFlag;
     }
     public void setArtTitle(String artTitle) {
         this.artTitle = artTitle;
     }
     public void setAuthor(String author) {
         this.author = author;
     }
     public void setContent(String content) {
         this.content = content;
     }
     public void setContentBottom(String contentBottom) {
         this.contentBottom = contentBottom;
     }
     public void setContentSummary(String contentSummary) {
         this.contentSummary = contentSummary;
     }
     public void setCoverSize(String coverSize) {
         this.coverSize = coverSize;
     }
     public void setCoverUrl(String coverUrl) {
         this.coverUrl = coverUrl;
     }
     public void setCreateTime(long createTime) {
         this.createTime = createTime;
     }
     public void setFkTColTid(String fkTColTid) {
         this.fkTColTid = fkTColTid;
     }
     
     public void setFkUserTid(String fkUserTid) {
         this.fkUserTid = fkUserTid;
     }
     public void setIsCollect(int isCollect) {
         this.isCollect = isCollect;
     }
     public void setShareLink(String shareLink) {
         this.shareLink = shareLink;
     }
     public void setSource(int source) {
         this.source = source;
     }
     public void setSummary(String summary) {
         this.summary = summary;
     }
     public void setTags(String tags) {
         this.tags = tags;
     }
     public void setTid(String tid) {
         this.tid = tid;
     }
     public int getApplyFlag() {
         return applyFlag;
     }
     public String getArtTitle() {
         return artTitle;
     }
     public String getAuthor() {
         return author;
     }
     public String getContent() {
         return content;
     }
     public String getContentBottom() {
         return contentBottom;
     }
     public String getContentSummary() {
         return contentSummary;
     }
     public String getCoverSize() {
         return coverSize;
     }
     public String getCoverUrl() {
         return coverUrl;
     }
     public long getCreateTime() {
         return createTime;
     }
     
     public String getFkTColTid() {
         return fkTColTid;
     }
     public String getFkUserTid() {
         return fkUserTid;
     }
     public int getIsCollect() {
         return isCollect;
     }
     public String getShareLink() {
         return shareLink;
     }
     public int getSource() {
         return source;
     }
     public String getSummary() {
         return summary;
     }
     public String getTags() {
         return tags;
     }
     public String getTid() {
         return tid;
     }

}
