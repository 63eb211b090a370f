// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

/**
 * What a method answers: code (default "0000"), msg, data and an optional page object
 * ({totalPage, totalCount, ...}, sent as plain JSON next to the data).
 */
public class Reply {

    public static final String OK = "0000";
    /** Success without records (BaseRequest counts it as success). */
    public static final String NO_DATA = "2017";

    final String code;
    final String msg;
    final Object data;
    Object page;

    public Reply(String code, String msg, Object data) {
        this.code = code;
        this.msg = msg == null ? "" : msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "", data);
    }

    public Reply page(Object page) {
        this.page = page;
        return this;
    }
}
