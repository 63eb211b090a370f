/*
 * Holds one stage entry of a weekly plan: stage and task ids, text fields, and a list of result
 * entries, each with a name and an int state. The bean is only a container: setters store values
 * and list references as given, and getters return them unchanged. Entries in resultList are
 * instances of the inner class ResultListEntity.
 */
package com.zalsabex.askdr.common.bean.user;

import java.util.List;

public class FindNextWeekBean {
    /**
     * stageId : String
     * stageName : String
     * publishTaskId : String
     * bucket : String
     * resultList : [{"resultName":"String","taskState":0}]
     * tid : String
     * medicine : String
     * qiniuDesdKey : String
     */
    private String stageId;
    private String stageName;
    private String publishTaskId;
    private String bucket;
    /**
     * Stored by reference. A list never set reads null, and changes a caller makes to the returned
     * list show up here.
     */
    private List<ResultListEntity> resultList;
    private String tid;
    private String medicine;
    /**
     * A plain string kept alongside bucket. Nothing here combines the two or checks either one.
     */
    private String qiniuDesdKey;

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setQiniuDesdKey(String qiniuDesdKey) {
        this.qiniuDesdKey = qiniuDesdKey;
    }

    public String getStageId() {
        return stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public String getBucket() {
        return bucket;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public String getTid() {
        return tid;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getQiniuDesdKey() {
        return qiniuDesdKey;
    }

    /**
     * A non-static inner class, so code that builds one directly needs an enclosing instance, as
     * in outer.new ResultListEntity(), and each entry keeps a hidden reference to that outer bean.
     */
    public class ResultListEntity {
        /**
         * resultName : String
         * taskState : 0
         */
        private String resultName;
        /**
         * Unset, it reads 0, the same as the example value in the comment above, so 0 can't show
         * whether a value was received.
         */
        private int taskState;

        public void setResultName(String resultName) {
            this.resultName = resultName;
        }

        public void setTaskState(int taskState) {
            this.taskState = taskState;
        }

        public String getResultName() {
            return resultName;
        }

        public int getTaskState() {
            return taskState;
        }
    }
}
