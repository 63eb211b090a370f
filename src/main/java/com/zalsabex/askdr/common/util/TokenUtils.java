package com.zalsabex.askdr.common.util;

/**
 * Token of the logged-in user.
 */
public class TokenUtils {

    /** Same as ServiceApplyHelper.getToken(): "" when nobody is logged in */
    public static String getToken() {
        // No copy is kept here; every call goes through ServiceApplyHelper.
        return ServiceApplyHelper.getToken();
    }
}
