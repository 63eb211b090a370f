/*
 * Splits FindTodayResultBean entries into a feedback list and a no-feedback list. Both lists are
 * null until their setters run.
 */
package com.zalsabex.askdr.common.bean.visit;

import com.zalsabex.askdr.common.bean.user.FindTodayResultBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TodayTaskFeedBackBean implements Serializable {


    /**
     * Fixed id, so serialized copies stay readable only while this value is kept unchanged.
     */
    private static final long serialVersionUID = 9217379699329567836L;
    /**
     * 已反馈的
     */
    private ArrayList<FindTodayResultBean> feedback;
    /**
     * 未反馈的
     */
    private ArrayList<FindTodayResultBean> noFeedback;

    public ArrayList<FindTodayResultBean> getFeedback() {
        return feedback;
    }

    public void setFeedback(ArrayList<FindTodayResultBean> feedback) {
        this.feedback = feedback;
    }

    public ArrayList<FindTodayResultBean> getNoFeedback() {
        return noFeedback;
    }

    public void setNoFeedback(ArrayList<FindTodayResultBean> noFeedback) {
        this.noFeedback = noFeedback;
    }

}
