// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One ROP call as a handler sees it: the method, the decrypted business parameters ("param"),
 * the raw form/query fields and the caller's login session (null without a token).
 */
public final class Call {

    public final StubServer server;
    public final String method;
    public final JsonObject param;
    public final Map<String, String> form;
    public final Store.Session session;
    /** The request body as sent (a multipart upload keeps its file here) and its content type. */
    public final byte[] body;
    public final String contentType;

    Call(StubServer server, String method, JsonObject param, Map<String, String> form, Store.Session session,
            byte[] body, String contentType) {
        this.server = server;
        this.method = method;
        this.param = param;
        this.form = form;
        this.session = session;
        this.body = body;
        this.contentType = contentType;
    }

    public Store store() {
        return server.store();
    }

    /** A business parameter as text ("" when absent; arrays and objects as JSON text). */
    public String str(String name) {
        JsonElement e = param.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public boolean has(String name) {
        return str(name).length() > 0;
    }

    /** A business parameter that must be given; else code 2003. */
    public String required(String name) throws ApiException {
        String value = str(name);
        if (value.length() == 0) {
            throw new ApiException(ApiException.LESS_PARAMS, "missing parameter: " + name);
        }
        return value;
    }

    /** The caller's session; a call without token answers 1011, so the client logs in again. */
    public Store.Session requireSession() throws ApiException {
        if (session == null) {
            throw new ApiException(ApiException.TOKEN_INVALID, "token required");
        }
        return session;
    }

    /** The logged-in user. */
    public Store.User requireUser() throws ApiException {
        Store.User user = store().user(requireSession().userTid);
        if (user == null) {
            throw new ApiException(ApiException.TOKEN_INVALID, "user of token is gone");
        }
        return user;
    }
}
