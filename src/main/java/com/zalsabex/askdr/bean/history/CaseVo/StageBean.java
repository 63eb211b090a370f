/*
 * Describes one stage using string fields only: its tid, the fkIllnessId and illnessName it refers
 * to, a stage code, name and sequence, a scheme text and a startSearchTime.
 */
package com.zalsabex.askdr.bean.history.CaseVo;

import java.io.Serializable;

public class StageBean implements Serializable {
    private String fkIllnessId;
    private String illnessName;
    private String scheme;
    private String stageCode;
    private String stageName;
    /**
     * Kept as a String, so ordering by this value is textual: "10" sorts before "9" unless it is
     * parsed as a number first.
     */
    private String stageSeq;
    /**
     * Also a String, so its date or time format is whatever the caller stores; nothing here parses
     * or checks it.
     */
    private String startSearchTime;
    private String tid;

    public String getFkIllnessId() {
        return fkIllnessId;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public String getScheme() {
        return scheme;
    }

    public String getStageCode() {
        return stageCode;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStageSeq() {
        return stageSeq;
    }

    public String getStartSearchTime() {
        return startSearchTime;
    }

    public String getTid() {
        return tid;
    }

    public void setFkIllnessId(String fkIllnessId) {
        this.fkIllnessId = fkIllnessId;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStageSeq(String stageSeq) {
        this.stageSeq = stageSeq;
    }

    public void setStartSearchTime(String startSearchTime) {
        this.startSearchTime = startSearchTime;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

}
