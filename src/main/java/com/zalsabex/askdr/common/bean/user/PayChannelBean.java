/*
 * Describes one selectable payment channel: its id, name, code, description, icon, a seq number,
 * and whether it is currently checked. It holds values only, and this class does no sorting or
 * lookup by seq or code.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class PayChannelBean implements Serializable {

    private String tid;
    private String payChannelName;
    private String payChannelCode;
    private String payChannelDes;
    private String icon;
    private int seq;
    /**
     * Every new instance starts unchecked; only setIsChecked changes it, and isChecked reads it
     * back.
     */
    private boolean isChecked=false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPayChannelDes(String payChannelDes) {
        this.payChannelDes = payChannelDes;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }

    public String getPayChannelDes() {
        return payChannelDes;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public String getIcon() {
        return icon;
    }

    public int getSeq() {
        return seq;
    }

    public String getTid() {
        return tid;
    }

    public String getPayChannelName() {
        return payChannelName;
    }
}
