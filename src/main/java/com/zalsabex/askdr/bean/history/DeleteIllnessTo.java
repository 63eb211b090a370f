package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Request body for deleting an illness. Every field is a String, including the delete flag.
 */
public class DeleteIllnessTo implements Serializable {

    private String delIllness;// (string, optional): 删除 ,
    /**
     * A String, unlike the int delflag in the other classes here, so the value is sent as text
     * such as "1".
     */
    private String delflag;// (string, optional): 删除状态 1.已删除 ,
    private String tid;// (string, optional): tid,
    /**
     * User credential carried with the request.
     */
    private String token;// (string, optional): 用户凭证 ,
    private String updateIllness;// (string, optional): 确认 ,

    /**
     * @return the delIllness
     */
    public String getDelIllness() {
        return delIllness;
    }

    /**
     * @return the delflag
     */
    public String getDelflag() {
        return delflag;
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
     * @return the updateIllness
     */
    public String getUpdateIllness() {
        return updateIllness;
    }

    /**
     * @param delIllness the delIllness to set
     */
    public void setDelIllness(String delIllness) {
        this.delIllness = delIllness;
    }

    /**
     * @param delflag the delflag to set
     */
    public void setDelflag(String delflag) {
        this.delflag = delflag;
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
     * @param updateIllness the updateIllness to set
     */
    public void setUpdateIllness(String updateIllness) {
        this.updateIllness = updateIllness;
    }

}
