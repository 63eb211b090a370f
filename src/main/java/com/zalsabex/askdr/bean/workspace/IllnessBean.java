/*
 * Serializable data holder for one illness record, with plain getters and setters and no checks,
 * so any field may be null.
 */
package com.zalsabex.askdr.bean.workspace;

import java.io.Serializable;

public class IllnessBean implements Serializable {
	/**
	 * 	"illCode":"疾病编码","illnessName":"疾病名称","illnessTid":"症状Id","relationId":"中间表主键"
	 */
	private String tid;
	private String relationId;
	private String illnessName;
	/**
	 * Boxed Integer rather than int, so a missing code stays null; callers that unbox it into an
	 * int must check for null first.
	 */
	private Integer illCode;
	private String illnessTid;
	
	public Integer getIllCode() {
		return illCode;
	}
	public String getIllnessName() {
		return illnessName;
	}
	public String getIllnessTid() {
		return illnessTid;
	}
	public String getRelationId() {
		return relationId;
	}
	public String getTid() {
		return tid;
	}
	public void setIllCode(Integer illCode) {
		this.illCode = illCode;
	}
	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}
	public void setIllnessTid(String illnessTid) {
		this.illnessTid = illnessTid;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	
	
	
	
	
}
