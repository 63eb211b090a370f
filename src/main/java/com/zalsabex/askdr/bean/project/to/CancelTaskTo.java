/*
 * Carries a task tid, an int state and a token as one serializable object; state is a primitive,
 * so an unset value reads as 0.
 */
package com.zalsabex.askdr.bean.project.to;

import java.io.Serializable;

public class CancelTaskTo implements Serializable {
    private int state;
    private String tid;
    private String token;

    public int getState() {
        return state;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setToken(String token) {
        this.token = token;
    }


}
