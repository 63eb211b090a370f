package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Condition record as returned by a lookup; times are held as long values.
 */
public class FindConditionBean implements Serializable {
    /**
     * Status colour: 0 is green, 1 is yellow and 2 is red. A primitive int reads 0, which is
     * green, when unset.
     */
    private int color;// 颜色状态 0.绿色 1.黄色 2.红色
    private String conditionName;// (string, optional): 病症名称 ,
    private String conditionTid;// (string, optional): tid ,
    private long createTime;// (integer, optional): 创建时间 ,
    /**
     * 0 means not deleted and 1 means deleted. An unset value reads 0, which is "not deleted".
     */
    private int delflag;// 删除 0.未删除 1.已删除
    private String diagnose;// 诊断
    private String doctorUsersTid;// (string, optional): 诊断医生 ,
    /**
     * The name is spelled doctoryName; the accessors use the same spelling.
     */
    private String doctoryName;// (string, optional): 医生姓名,
    /**
     * Held as long here but as String in AddConditionTo and FindConditionTo; 0 means no value was
     * given.
     */
    private long inHospitalTime;// (integer, optional): 进院时间 ,
    private String info;// (string, optional): 病史简介 ,
    private String operation;// (string, optional): 手术简介 ,
    /**
     * Reads 0 when unset, the same as inHospitalTime.
     */
    private long outHospitalTime;// (integer, optional): 出院时间,
    /**
     * Status suffix held as a String; the value 0 means there is none.
     */
    private String suffix;// (string, optional): 状态后缀 ,需要有 0-没有

    private String usersId;// (string, optional): 用户Id
	private int isremind;
	private int newcount;
	private String content;
	private int discussionnewcount;
	private String newRemindTime;
	private String tid;
	private int treatmentStageId;

    /**
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * @return the conditionName
     */
    public String getConditionName() {
        return conditionName;
    }

    /**
     * @return the conditionTid
     */
    public String getConditionTid() {
        return conditionTid;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @return the delflag
     */
    public int getDelflag() {
        return delflag;
    }

    /**
     * @return the diagnose
     */
    public String getDiagnose() {
        return diagnose;
    }

    /**
     * @return the doctorUsersTid
     */
    public String getDoctorUsersTid() {
        return doctorUsersTid;
    }

    /**
     * @return the doctoryName
     */
    public String getDoctoryName() {
        return doctoryName;
    }

    /**
     * @return the inHospitalTime
     */
    public long getInHospitalTime() {
        return inHospitalTime;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @return the operation
     */
    public String getOperation() {
        return operation;
    }

    /**
     * @return the outHospitalTime
     */
    public long getOutHospitalTime() {
        return outHospitalTime;
    }

    /**
     * @return the suffix
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * @return the usersId
     */
    public String getUsersId() {
        return usersId;
    }

    /**
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @param conditionName the conditionName to set
     */
    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    /**
     * @param conditionTid the conditionTid to set
     */
    public void setConditionTid(String conditionTid) {
        this.conditionTid = conditionTid;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @param delflag the delflag to set
     */
    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    /**
     * @param diagnose the diagnose to set
     */
    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    /**
     * @param doctorUsersTid the doctorUsersTid to set
     */
    public void setDoctorUsersTid(String doctorUsersTid) {
        this.doctorUsersTid = doctorUsersTid;
    }

    /**
     * @param doctoryName the doctoryName to set
     */
    public void setDoctoryName(String doctoryName) {
        this.doctoryName = doctoryName;
    }

    /**
     * @param inHospitalTime the inHospitalTime to set
     */
    public void setInHospitalTime(long inHospitalTime) {
        this.inHospitalTime = inHospitalTime;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @param operation the operation to set
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * @param outHospitalTime the outHospitalTime to set
     */
    public void setOutHospitalTime(long outHospitalTime) {
        this.outHospitalTime = outHospitalTime;
    }

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * @param usersId the usersId to set
     */
    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

	public int getIsremind() {
		return isremind;
	}

	public void setIsremind(int isremind) {
		this.isremind = isremind;
	}

	public int getNewcount() {
		return newcount;
	}

	public void setNewcount(int newcount) {
		this.newcount = newcount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDiscussionnewcount() {
		return discussionnewcount;
	}

	public void setDiscussionnewcount(int discussionnewcount) {
		this.discussionnewcount = discussionnewcount;
	}

	public String getNewRemindTime() {
		return newRemindTime;
	}

	public void setNewRemindTime(String newRemindTime) {
		this.newRemindTime = newRemindTime;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public int getTreatmentStageId() {
		return treatmentStageId;
	}

	public void setTreatmentStageId(int treatmentStageId) {
		this.treatmentStageId = treatmentStageId;
	}
}
