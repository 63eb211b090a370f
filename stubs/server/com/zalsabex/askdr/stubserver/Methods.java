// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

/**
 * One part of the stand-in server: it adds its ROP methods ("ucenter.userInfo.login", ...) to the
 * registry. Each part lives in its own class file and is listed once in {@link Parts}. A part may
 * keep its own in-memory data in fields; one instance is made per server.
 */
public interface Methods {

    void addTo(MethodRegistry registry);

    /** Answers one call. Returns the reply's data (a {@link Reply} for full control, or null). */
    interface Handler {
        Object handle(Call call) throws ApiException;
    }
}
