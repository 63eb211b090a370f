/*
 * Serializable record of one quick-reply entry: its text in replyContent, a tid, a fkUserTid, and
 * defaultFlag, relyType and version ints. The field comment's sample lists every key except
 * fkUserTid.
 */
package com.zalsabex.askdr.common.bean.messages;

import java.io.Serializable;

public class QuickReplyBean implements Serializable {
    private static final long serialVersionUID = -8331797488795845626L;

    /**
     * defaultFlag : 0
     * relyType : 0
     * replyContent : 请问是哪里不舒服，可以说的更详细一些吗？
     * tid : 345fc236abcb41a9ac6081c4752745a5
     * version : 1
     */

    private int defaultFlag;
    /**
     * Not in the sample, so it stays null until setFkUserTid is called.
     */
    private String fkUserTid;
    private int relyType;
    private String replyContent;
    private String tid;
    /**
     * Plain int with no comparison logic; a new value is not checked against the old one on set.
     */
    private int version;

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setFkUserTid(String fkUserTid) {
        this.fkUserTid = fkUserTid;
    }

    public void setRelyType(int relyType) {
        this.relyType = relyType;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public String getFkUserTid() {
        return fkUserTid;
    }

    public int getRelyType() {
        return relyType;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getTid() {
        return tid;
    }

    public int getVersion() {
        return version;
    }
}
