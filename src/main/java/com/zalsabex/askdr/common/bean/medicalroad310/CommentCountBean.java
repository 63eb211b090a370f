/*
 * Holds the same six fields with the same types as CommentBean, in a separate serializable class,
 * each with a plain setter and getter.
 */
package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;

public class CommentCountBean implements Serializable{
    /**
     * articleCommentsCount is only stored; nothing here computes it from other comments, so it
     * holds whatever value was set, or 0 by default.
     */
    private int articleCommentsCount;
    private String content;
    /**
     * createTime is a String, kept as given with no parsing.
     */
    private String createTime;
    private int fkTArtTid;
    private String fkUserTid;
    private String tid;
    public void setFkUserTid(String fkUserTid) {
        this.fkUserTid = fkUserTid;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    
    public void setArticleCommentsCount(int articleCommentsCount) {
        this.articleCommentsCount = articleCommentsCount;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    public void setFkTArtTid(int fkTArtTid) {
        this.fkTArtTid = fkTArtTid;
    }
    public String getFkUserTid() {
        return fkUserTid;
    }
    public String getContent() {
        return content;
    }
    public String getCreateTime() {
        return createTime;
    }
    public int getArticleCommentsCount() {
        return articleCommentsCount;
    }
    public String getTid() {
        return tid;
    }
    public int getFkTArtTid() {
        return fkTArtTid;
    }

}
