/*
 * Holds one comment as a serializable bean: its id, content, creation time as a String, referring
 * ids and an int count, each with a plain setter and getter.
 */
package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;

public class CommentBean implements Serializable{
    /**
     * articleCommentsCount and fkTArtTid are primitive ints that default to 0, while the String
     * fields default to null, since no constructor or initializer assigns them.
     */
    private int articleCommentsCount;
    private String content;
    private String createTime;
    /**
     * fkTArtTid is an int while fkUserTid and tid are Strings, so copying or comparing ids across
     * these fields needs a type conversion.
     */
    private int fkTArtTid;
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
