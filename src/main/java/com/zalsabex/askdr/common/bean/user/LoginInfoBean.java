/*
 * Groups what a login returns: a device object, a user-info object, a token, two key strings and a
 * long timestamp. It is Serializable with a fixed serialVersionUID so a stored copy can be read
 * back after compatible class edits. Setters and getters store and return values without checks.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class LoginInfoBean implements Serializable {

    private static final long serialVersionUID = 1918229457934245227L;

    /**
     * Both nested objects are written with this one. When either is non-null, its class must be
     * Serializable, or writeObject throws NotSerializableException.
     */
    private DeviceInfoBean device;
    private UserInfoBean userInfo;

    public DeviceInfoBean getDevice() {
        return device;
    }

    public void setDevice(DeviceInfoBean device) {
        this.device = device;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public LoginInfoBean setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        return null;
    }

    public void setLoginSecretKey(String loginSecretKey) {
        this.loginSecretKey = loginSecretKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginSignKey(String loginSignKey) {
        this.loginSignKey = loginSignKey;
    }

    public void setLoginTimestamp(long loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }

    public String getLoginSecretKey() {
        return loginSecretKey;
    }

    public String getToken() {
        return token;
    }

    public String getLoginSignKey() {
        return loginSignKey;
    }

    public long getLoginTimestamp() {
        return loginTimestamp;
    }

    private String loginSecretKey;
    private String token;
    private String loginSignKey;
    /**
     * A long, so it reads 0 until set, and no check ties it to token or the key fields.
     */
    private long loginTimestamp;

}
