/*
 * Holds the same six fields, with the same types and accessor order, as CommentBean in its own
 * serializable class; there is no ranking or filtering logic here.
 */
package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;

public class HotCommentBean implements Serializable{
    /**
     * Unset int fields read as 0 and unset String fields as null, since no constructor or
     * initializer assigns them.
     */
    private int articleCommentsCount;
    private String content;
    private String createTime;
    private int fkTArtTid;
    /**
     * fkUserTid and tid are Strings while fkTArtTid is an int, so copying or comparing ids across
     * these fields needs a type conversion.
     */
    private String fkUserTid;
    private String tid;
    public void setArticleCommentsCount(int articleCommentsCount) {
        this.articleCommentsCount = articleCommentsCount;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setFkTArtTid(int fkTArtTid) {
        this.fkTArtTid = fkTArtTid;
    }
    public void setFkUserTid(String fkUserTid) {
        this.fkUserTid = fkUserTid;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    public int getArticleCommentsCount() {
        return articleCommentsCount;
    }
    public String getContent() {
        return content;
    }
    public String getCreateTime() {
        return createTime;
    }
    public int getFkTArtTid() {
        return fkTArtTid;
    }
    public String getFkUserTid() {
        return fkUserTid;
    }
    public String getTid() {
        return tid;
    }

}
