/*
 * Groups stage id and name, publish task id, bucket, medicine, read, tid, qiniuDesdKey and a list
 * of ResultListEntity items into one Serializable object. Each field is only copied in by its
 * setter and returned by its getter; nothing is derived or checked.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.List;

public class FindPublishTaskIDBean implements Serializable {
    /**
     * Fixed version id, so serialized forms keep matching this class across builds as long as its
     * fields stay compatible.
     */
    private static final long serialVersionUID = -6961815493785653724L;
    private String bucket;
    private String medicine;
    private String publishTaskId;
    private String qiniuDesdKey;
    /**
     * An int, so it reads as 0 until setRead is called, whereas the String fields read as null.
     */
    private int read;
    /**
     * Null until setResultList is called, so callers must check before iterating.
     */
    private List<ResultListEntity> resultList;
    private String stageId;
    private String stageName;
    private String tid;

    /**
     * Non-static inner class: each instance is bound to an enclosing FindPublishTaskIDBean, so it
     * is created with outer.new ResultListEntity() and cannot be built on its own.
     */
    public class ResultListEntity {
        private String planResultId;
        private String resultName;
        /**
         * Plain int code, 0 by default; the code here attaches no meaning to its values.
         */
        private int taskState;

        public void setPlanResultId(String planResultId) {
            this.planResultId = planResultId;
        }

        public void setResultName(String resultName) {
            this.resultName = resultName;
        }

        public void setTaskState(int taskState) {
            this.taskState = taskState;
        }

        public String getPlanResultId() {
            return this.planResultId;
        }

        public String getResultName() {
            return this.resultName;
        }

        public int getTaskState() {
            return this.taskState;
        }
    }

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

    public void setRead(int read) {
        this.read = read;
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
        return this.stageId;
    }

    public String getStageName() {
        return this.stageName;
    }

    public String getPublishTaskId() {
        return this.publishTaskId;
    }

    public String getBucket() {
        return this.bucket;
    }

    public List<ResultListEntity> getResultList() {
        return this.resultList;
    }

    public int getRead() {
        return this.read;
    }

    public String getTid() {
        return this.tid;
    }

    public String getMedicine() {
        return this.medicine;
    }

    public String getQiniuDesdKey() {
        return this.qiniuDesdKey;
    }
}
