package com.zalsabex.askdr.common.data;

/**
 * Maps a dotted API method name to the module path appended to the base URL, and lists the
 * methods whose "param" and "data" travel unencrypted.
 */
public class ApiPaths {

    /**
     * Methods sent and answered in plain text. init runs before any common key exists and getHost
     * is the host-config bootstrap, whose data is a plain JSON object.
     */
    public static final String[] constantsMethods = {
            "common.appInitRop.init",
            "common.appInitRop.getHost"
    };

    /**
     * The module is the first segment of the method name, e.g. "ucenter.userInfo.login" gives
     * "ucenter". A name without a dot is its own module.
     */
    public static String getModeName(String methodName) {
        if (methodName == null) {
            return "";
        }
        int dot = methodName.indexOf('.');
        return dot < 0 ? methodName : methodName.substring(0, dot);
    }
}
