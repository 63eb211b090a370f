/*
 * Serializable holder of the values collected for a password reset: authCode, contact, userName,
 * token, passWord and confirmPass. All six are Strings stored exactly as given, and all start
 * null.
 */
package com.zalsabex.askdr.bean.user.login;

import java.io.Serializable;

/**
 * @Description: 忘幂码输入数据model
 */

public class ForgetPassTo implements Serializable {
    private String authCode;
    /**
     * Held apart from passWord. Nothing here compares the two, so any check that they match
     * happens in the code that reads this bean.
     */
    private String confirmPass;
    private String contact;
    private String passWord;
    /**
     * Stored as given. It is not tied to or derived from any other field.
     */
    private String token;
    private String userName;

    public String getAuthCode() {
        return authCode;
    }

    public String getConfirmPass() {
        return confirmPass;
    }

    public String getContact() {
        return contact;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setConfirmPass(String confirmPass) {
        this.confirmPass = confirmPass;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
