/*
 * Holds one message (content, sender and receiver ids, type, date) along with two lists of task
 * results and a few int markers that the UI side sets while loading details. Nothing here fills
 * the lists or markers itself: callers attach the lists and flip the markers through the setters,
 * and this class only stores them. The two marker setters are synchronized on the instance.
 */
package com.zalsabex.askdr.common.bean.user;

import java.util.ArrayList;

public class FindMessageBean {

    private String content;
    private String minTime;
    private String fromId;
    private String toId;
    private String tid;
    private int type;
    /**
     * A boxed Long, so it can be null. A caller that assigns getDate() to a primitive long throws
     * NullPointerException when no date was set.
     */
    private Long date;
    /**
     * An int, not a boolean, although the getter is named isOnLoadTodayDetail. It starts at 0 and
     * holds whatever int the setter last received.
     */
    private int isOnLoadTodayDetail;
    private int isOnLoadWeekPlan;

    public int getGroupPos() {
        return groupPos;
    }

    public void setGroupPos(int groupPos) {
        this.groupPos = groupPos;
    }

    /**
     * Starts at -1 rather than 0, so a value that was never set differs from a real position 0.
     */
    private int groupPos=-1;

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public int isOnLoadTodayDetail() {
        return isOnLoadTodayDetail;
    }

    /**
     * synchronized on this instance, so two threads setting the marker at once are ordered and the
     * later write is seen by the next synchronized access.
     */
    public synchronized void setIsOnLoadTodayDetail(int isOnLoadTodayDetail) {
        this.isOnLoadTodayDetail = isOnLoadTodayDetail;
    }

    public int isOnLoadWeekPlan() {
        return isOnLoadWeekPlan;
    }

    public synchronized void setIsOnLoadWeekPlan(int isOnLoadWeekPlan) {
        this.isOnLoadWeekPlan = isOnLoadWeekPlan;
    }

    /**
     * Lists are stored and returned by reference. Adding to the list a getter returns changes the
     * list inside this bean, and a list never set reads null, not empty.
     */
    private ArrayList<FindTodayResultBean> findTodayResultBeanList;
    private ArrayList<FindNextWeekBean> findNextWeekBeanList;

    public ArrayList<FindTodayResultBean> getFindTodayResultBeanList() {
        return findTodayResultBeanList;
    }

    public void setFindTodayResultBeanList(ArrayList<FindTodayResultBean> findTodayResultBeanList) {
        this.findTodayResultBeanList = findTodayResultBeanList;
    }

    public ArrayList<FindNextWeekBean> getFindNextWeekBeanList() {
        return findNextWeekBeanList;
    }

    public void setFindNextWeekBeanList(ArrayList<FindNextWeekBean> findNextWeekBeanList) {
        this.findNextWeekBeanList = findNextWeekBeanList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getMinTime() {
        return minTime;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getTid() {
        return tid;
    }

    public int getType() {
        return type;
    }
}
