package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Request body for adding an illness; all fields are Strings with no validation.
 */
public class AddIllnessTo implements Serializable {

    /**
     * First-onset time held as text; this class does not fix its format.
     */
    private String fallIllTime;// 首发时间
    private String illnessName;// (string, optional): 病症名称 ,
    private String tid;// (string, optional): tid,
    private String token;// (string, optional): 用户凭证

    /**
     * @return the fallIllTime
     */
    public String getFallIllTime() {
        return fallIllTime;
    }

    /**
     * @return the illnessName
     */
    public String getIllnessName() {
        return illnessName;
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
     * @param fallIllTime the fallIllTime to set
     */
    public void setFallIllTime(String fallIllTime) {
        this.fallIllTime = fallIllTime;
    }

    /**
     * @param illnessName the illnessName to set
     */
    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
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

}
