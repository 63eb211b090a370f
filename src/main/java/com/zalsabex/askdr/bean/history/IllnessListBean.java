/*
 * Serializable row bean describing one entry in a patient's illness history. It holds identifiers,
 * display text, state, two numeric times and reminder settings. Every accessor reads or writes its
 * own field directly, with no derived values and no shared state.
 */
package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

import com.zalsabex.base.json.anotation.DateFormat;

/**
 * 患者的病史记录
 */
public class IllnessListBean implements Serializable{
	private String newdate;
	/**
	 * The project's DateFormat annotation attaches the pattern MM-dd (month and day, no year) to
	 * this field. The field itself remains a String holding whatever text is set.
	 */
	@DateFormat("MM-dd")
	private String createTime;
	private String fallIllMedicalTid;
	private String illnessName;
	private String illnessId;
	private String icon;
	private String dataSource;
	private String illState;
	private String stageName;
	/**
	 * delflag is a String in this bean, while IllnessListBeanTo holds it as an Integer and
	 * IllnessSearchBeanTo as an int. Values moved between them need conversion.
	 */
	private String delflag;
	private String groupIllness;
	
	/**
	 * Both time fields are primitive longs, so an unset instance reports 0 rather than null. Code
	 * reading them cannot tell "not set" apart from a real zero.
	 */
	private long recoveryTime;
	private long fallIllTime;
	/**
	 * isremind is boxed and is null when unset, unlike the two long times above.
	 */
	private Integer isremind;
	private String remindTime;
	private String tid;
	
	public String getCreateTime() {
		return createTime;
	}
    public String getNewdate() {
		return newdate;
	}
	public void setNewdate(String newdate) {
		this.newdate = newdate;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getFallIllMedicalTid() {
		return fallIllMedicalTid;
	}
	public void setFallIllMedicalTid(String fallIllMedicalTid) {
		this.fallIllMedicalTid = fallIllMedicalTid;
	}
	public String getIllnessName() {
		return illnessName;
	}
	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}
	public String getIllnessId() {
		return illnessId;
	}
	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public String getIllState() {
		return illState;
	}
	public void setIllState(String illState) {
		this.illState = illState;
	}
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public long getRecoveryTime() {
		return recoveryTime;
	}
	public void setRecoveryTime(long recoveryTime) {
		this.recoveryTime = recoveryTime;
	}
	public long getFallIllTime() {
		return fallIllTime;
	}
	public void setFallIllTime(long fallIllTime) {
		this.fallIllTime = fallIllTime;
	}
	
	public String getDelflag() {
		return delflag;
	}
	public void setDelflag(String delflag) {
		this.delflag = delflag;
	}
	
	public String getGroupIllness() {
        return groupIllness;
    }
    public void setGroupIllness(String groupIllness) {
        this.groupIllness = groupIllness;
    }
	

	public Integer getIsremind() {
		return isremind;
	}

	public void setIsremind(Integer isremind) {
		this.isremind = isremind;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
}
