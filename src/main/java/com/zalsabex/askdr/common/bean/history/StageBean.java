/*
 * Holds one stage of an illness as text fields: the illness id and name, a scheme, the stage code,
 * name and sequence, a start search time and a tid. Each is stored and returned exactly as given.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

public class StageBean implements Serializable{
	
	private String fkIllnessId;
	private String illnessName;
	private String scheme;
	private String stageCode;
	private String stageName;
	/**
	 * Kept as a String, so any ordering by it compares characters one by one: "10" sorts before
	 * "9".
	 */
	private String stageSeq;
	/**
	 * Text here, whereas the sibling history beans hold a field of this name as a long.
	 */
	private String startSearchTime;
	private String tid;
	public String getFkIllnessId() {
		return fkIllnessId;
	}
	public void setFkIllnessId(String fkIllnessId) {
		this.fkIllnessId = fkIllnessId;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getStartSearchTime() {
		return startSearchTime;
	}
	public void setStartSearchTime(String startSearchTime) {
		this.startSearchTime = startSearchTime;
	}
	public String getStageSeq() {
		return stageSeq;
	}
	public void setStageSeq(String stageSeq) {
		this.stageSeq = stageSeq;
	}
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public String getStageCode() {
		return stageCode;
	}
	public void setStageCode(String stageCode) {
		this.stageCode = stageCode;
	}
	public String getScheme() {
		return scheme;
	}
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	public String getIllnessName() {
		return illnessName;
	}
	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}
	
}
