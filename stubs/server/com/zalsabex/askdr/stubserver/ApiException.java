// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

/**
 * A failed call: answered as {"code": code, "msg": msg} without data.
 */
public class ApiException extends Exception {

    /** Token unknown or expired: the client logs in again (BaseRequest). */
    public static final String TOKEN_INVALID = "1011";
    /** Generic failure of a service. */
    public static final String FAILED = "2001";
    /** A required parameter is missing. */
    public static final String LESS_PARAMS = "2003";
    public static final String CODE_EXPIRED = "2013";
    public static final String CODE_WRONG = "2014";
    public static final String PHONE_REGISTERED = "2104";
    public static final String PASSWORD_WRONG = "2109";
    public static final String USER_NOT_FOUND = "2110";
    public static final String USER_OR_PASSWORD_WRONG = "2129";

    private final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
