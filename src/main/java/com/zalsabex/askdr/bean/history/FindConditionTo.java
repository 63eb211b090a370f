package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Query parameters for looking up conditions, with paging.
 */
public class FindConditionTo implements Serializable {

    /**
     * 查询病症实体入参
     */

    private String conditionName;// (string, optional): conditionName ,
    /**
     * Primitive int, so an unset value goes out as 0, which is not the deleted state 1.
     */
    private int delflag;// 删除状态 1.已删除
    private String diagnose;// (string, optional): diagnose ,
    private String doctorUsersTid;// (string, optional): doctorUsersTid ,
    /**
     * Record id sent under the name fallIllMedicalTid, separate from tid below.
     */
    private String fallIllMedicalTid;// (string, optional): tid ,
    /**
     * Held as a String here, while FindConditionBean returns the same time as a long.
     */
    private String inHospitalTime;// inHospitalTime
    private String info;// (string, optional): info ,
    private String operation;// (string, optional): operation,
    private String outHospitalTime;// outHospitalTime
    /**
     * An unset page number or page size goes out as 0.
     */
    private int pageNo;
    private int pageSize;
    private String tid;// (string, optional): tid ,
    private String token;// (string, optional): 用户凭证 ,
    /**
     * The user id field is usersId, not usersTid.
     */
    private String usersId;// (string, optional): 用户Id

    /**
     * @return the conditionName
     */
    public String getConditionName() {
        return conditionName;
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
     * @return the fallIllMedicalTid
     */
    public String getFallIllMedicalTid() {
        return fallIllMedicalTid;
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
     * @return the pageNo
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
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
     * @param fallIllMedicalTid the fallIllMedicalTid to set
     */
    public void setFallIllMedicalTid(String fallIllMedicalTid) {
        this.fallIllMedicalTid = fallIllMedicalTid;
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
     * @param pageNo the pageNo to set
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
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
