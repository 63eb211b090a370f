/*
 * Holds one day's task record: a date as a long, the tid of a message, and a list of result
 * entries, all stored and returned as given with no checks.
 */
package com.zalsabex.askdr.common.bean.user;

import java.util.List;

public class FindTodayResultBean {

    /**
     * messageTid : String
     * taskDate : 0
     * resultList : [{"resultName":"String","resultType":0},{"resultName":"String","resultType":0}]
     */
    private long taskDate;
    private String messageTid;
    private List<ResultListEntityBean> resultList;

    /**
     * taskDate is a primitive long, so unset it reads 0 rather than null.
     */
    public void setTaskDate(long taskDate) {
        this.taskDate = taskDate;
    }

    public void setMessageTid(String messageTid) {
        this.messageTid = messageTid;
    }

    public void setResultList(List<ResultListEntityBean> resultList) {
        this.resultList = resultList;
    }

    public long getTaskDate() {
        return taskDate;
    }

    public String getMessageTid() {
        return messageTid;
    }

    public List<ResultListEntityBean> getResultList() {
        return resultList;
    }

}
