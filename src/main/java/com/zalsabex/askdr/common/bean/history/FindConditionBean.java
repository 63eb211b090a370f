package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

/**
 * Serializable holder for one condition record, with admission and discharge times and the doctor.
 * Fields follow the JSON keys quoted in each comment.
 */
public class FindConditionBean implements Serializable {

    /**
     * An explicit id keeps serialized forms compatible as long as fields are only added. Change it
     * if a field's type or meaning changes.
     */
    private static final long serialVersionUID = 3358435787929697155L;

    /**
     * 颜色
     */
    private int color;

    /**
     * "conditionName":"疾病名",
     */
    private String conditionName;
    /**
     * "conditionTid":"病历记录TID"
     */
    private String conditionTid;
    /**
     * "delflag":0,删除标识 0:有效1:无效
     */
    private int delflag;
    /**
     * "diagnose":"诊断结果",
     */
    private String diagnose;
    /**
     * "doctoryName":"接诊医生",
     */
    private String doctoryName;
    /**
     * "inHospitalTime":12312313,
     */
    private long inHospitalTime;
    /**
     * "info":"病史信息",
     */
    private String info;
    /**
     * "operation":"所做的治疗操作",
     */
    private String operation;
    /**
     * "outHospitalTime":1231231231,
     */
    private long outHospitalTime;
    /**
     * "usersId":"用户tid"
     */
    private String usersId;

    /**
     * Has no descriptive comment, unlike the fields above it.
     */
    private String doctorUsersTid;

    public String getDoctorUsersTid() {
        return doctorUsersTid;
    }

    public void setDoctorUsersTid(String doctorUsersTid) {
        this.doctorUsersTid = doctorUsersTid;
    }

    /**
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @return the conditionName
     */
    public String getConditionName() {
        return conditionName;
    }

    /**
     * @param conditionName the conditionName to set
     */
    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    /**
     * @return the conditionTid
     */
    public String getConditionTid() {
        return conditionTid;
    }

    /**
     * @param conditionTid the conditionTid to set
     */
    public void setConditionTid(String conditionTid) {
        this.conditionTid = conditionTid;
    }

    /**
     * @return the delflag
     */
    public int getDelflag() {
        return delflag;
    }

    /**
     * @param delflag the delflag to set
     */
    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    /**
     * @return the diagnose
     */
    public String getDiagnose() {
        return diagnose;
    }

    /**
     * @param diagnose the diagnose to set
     */
    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    /**
     * @return the doctoryName
     */
    public String getDoctoryName() {
        return doctoryName;
    }

    /**
     * @param doctoryName the doctoryName to set
     */
    public void setDoctoryName(String doctoryName) {
        this.doctoryName = doctoryName;
    }

    /**
     * @return the inHospitalTime
     */
    public long getInHospitalTime() {
        return inHospitalTime;
    }

    /**
     * @param inHospitalTime the inHospitalTime to set
     */
    public void setInHospitalTime(long inHospitalTime) {
        this.inHospitalTime = inHospitalTime;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return the operation
     */
    public String getOperation() {
        return operation;
    }

    /**
     * @param operation the operation to set
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * @return the outHospitalTime
     */
    public long getOutHospitalTime() {
        return outHospitalTime;
    }

    /**
     * @param outHospitalTime the outHospitalTime to set
     */
    public void setOutHospitalTime(long outHospitalTime) {
        this.outHospitalTime = outHospitalTime;
    }

    /**
     * @return the usersId
     */
    public String getUsersId() {
        return usersId;
    }

    /**
     * @param usersId the usersId to set
     */
    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    /**
     * Declared after the accessors but serialized like any other field. Defaults to 0 and null
     * when absent.
     */
    private long createTime;
    private String suffix;

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the suffix
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

}
