package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A published follow-up task as shown in the patient's timeline. A group (one task date) holds its
 * task items in resultList. currStyle is view state only: the row style chosen by the timeline.
 */
public class WatchTaskBean implements Serializable {

    /** Row style of the timeline list (1 header, 2..7 group rows), set by the view. */
    public transient int currStyle;

    private String tid;
    private String avatar;
    /**
     * A primitive long, so an absent date reads as 0 rather than null.
     */
    private long taskDate;
    private int read;
    /**
     * A group holds its task items here as nested beans of the same type. No default list, so this
     * is null until filled; check before iterating.
     */
    private ArrayList<WatchTaskBean> resultList;
    /**
     * An Integer, so it is null when absent; unbox only after a null check.
     */
    private Integer code;
    private int feedbackFlag;
    private int taskState;
    private String resultName;
    private String medicine;
    private String planResultId;
    private String fkCommonProjectTid;
    private String publishTaskId;
    private String stageId;
    private String stageName;

    public String getTid() {
        return tid;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(long taskDate) {
        this.taskDate = taskDate;
    }

    public int getRead() {
        return read;
    }

    /**
     * read and taskDate are the only fields with setters; all other fields are read-only here.
     */
    public void setRead(int read) {
        this.read = read;
    }

    public ArrayList<WatchTaskBean> getResultList() {
        return resultList;
    }

    public Integer getCode() {
        return code;
    }

    public int getFeedbackFlag() {
        return feedbackFlag;
    }

    public int getTaskState() {
        return taskState;
    }

    public String getResultName() {
        return resultName;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getPlanResultId() {
        return planResultId;
    }

    public String getFkCommonProjectTid() {
        return fkCommonProjectTid;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public String getStageId() {
        return stageId;
    }

    public String getStageName() {
        return stageName;
    }
}
