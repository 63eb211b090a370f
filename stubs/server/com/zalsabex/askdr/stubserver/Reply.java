// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** The page of rows that the call's pageNo and pageSize (default 1 and 10) ask for, with its page object. */
    public static Reply pageOf(List<? extends JsonElement> rows, Call call) {
        int pageNo = call.has("pageNo") ? Integer.parseInt(call.str("pageNo")) : 1;
        int pageSize = call.has("pageSize") ? Integer.parseInt(call.str("pageSize")) : 10;
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
            page.add(rows.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("pageNo", pageNo);
        info.addProperty("pageSize", pageSize);
        info.addProperty("totalCount", rows.size());
        info.addProperty("totalPage", (rows.size() + pageSize - 1) / pageSize);
        return ok(page).page(info);
    }
}
