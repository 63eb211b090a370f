package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Request body for adding a condition record. Every field is a String and none is validated here.
 */
public class AddConditionTo implements Serializable {

    private String conditionName;// (string, optional): 病症名称 ,
    private String diagnose;// (string, optional): 诊断 ,
    private String doctorUsersTid;// (string, optional): 病症诊断医生 ,
    /**
     * Admission and discharge times are Strings here, while FindConditionBean returns them as long
     * values, so the two classes use different formats.
     */
    private String inHospitalTime;// 进院时间
    private String info;// (string, optional): 病症信息简介 ,
    private String operation;// (string, optional): 手术信息简介 ,
    private String outHospitalTime;// 出院时间
    /**
     * Identifies the record; no check is made here on whether it is empty or null.
     */
    private String tid;// (string, optional): tid,
    /**
     * User credential carried with the request.
     */
    private String token;// (string, optional): 用户凭证,
    /**
     * The user id field is usersId here, while other classes name the same kind of field usersTid.
     */
    private String usersId;// (string, optional): 用户tid

    /**
     * @return the conditionName
     */
    public String getConditionName() {
        return conditionName;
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
     * @return the inHospitalTime
     */
    public String getInHospitalTime() {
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
    public String getOutHospitalTime() {
        return outHospitalTime;
    }

    /**
     * @return the tid
     */
    public String getTid() {
        return tid;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return the usersId
     */
    public String getUsersId() {
        return usersId;
    }

    /**
     * @param conditionName the conditionName to set
     */
    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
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
     * @param inHospitalTime the inHospitalTime to set
     */
    public void setInHospitalTime(String inHospitalTime) {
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
    public void setOutHospitalTime(String outHospitalTime) {
        this.outHospitalTime = outHospitalTime;
    }

    /**
     * @param tid the tid to set
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param usersId the usersId to set
     */
    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

}
