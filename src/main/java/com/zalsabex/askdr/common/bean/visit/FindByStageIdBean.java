/*
 * Carries a stage id, a message and a tid as plain strings with paired getters and setters; every
 * field stays null until its setter is called.
 */
package com.zalsabex.askdr.common.bean.visit;

public class FindByStageIdBean {
    private String message;
    private String stageId;
    private String tid;

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStageId() {
        return this.stageId;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTid() {
        return this.tid;
    }
}
