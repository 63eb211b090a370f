/*
 * Wraps one Message from the com.hyphenate.chat library with the same display state ChatBean
 * keeps: a realSize array, a load-failed flag and a show-time flag. Unlike ChatBean it is not
 * Serializable.
 */
package com.zalsabex.askdr.common.bean.messages;

import com.hyphenate.chat.Message;

public class CustomServiceMessageBean {
    private Message message;
    private int[] realSize;
    private boolean isLoadFaild = false;
    private boolean isShowTime;


    /**
     * Leaves message null until setMessage is called; the other constructor sets it at once.
     */
    public CustomServiceMessageBean() {
    }

    public CustomServiceMessageBean(Message message) {
        this.message = message;
    }

    public int[] getRealSize() {
        return realSize;
    }

    public void setRealSize(int[] realSize) {
        this.realSize = realSize;
    }

    public boolean isLoadFaild() {
        return isLoadFaild;
    }

    public void setLoadFaild(boolean loadFaild) {
        isLoadFaild = loadFaild;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
