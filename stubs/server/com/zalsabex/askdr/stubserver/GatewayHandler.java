// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gateway JSON API under "/api/" (common/base/ApiClient: base from preference "ps_gateway" +
 * "api/" + path, form POST, answer {"code":0 (int),"msg","data"}):
 * users/option/get {token} -> the user's options [{fkUserId, optionName, optionValue}];
 * users/option/set {token, optionName, optionValue} -> the stored option;
 * basic/notice/get {login, noticeVersion} -> the newest notice [{version, content (URL), title}].
 * Also serves the notice pages themselves under "/notice/".
 */
class GatewayHandler implements HttpHandler {

    private final StubServer server;
    /** user tid -> option name -> value */
    private final Map<String, Map<String, String>> options = new ConcurrentHashMap<String, Map<String, String>>();
    private volatile int noticeVersion = 1;
    private volatile String noticeTitle = "User agreement";

    GatewayHandler(StubServer server) {
        this.server = server;
    }

    /** Sets the newest notice; version 0 means there is none. */
    void setNotice(int version, String title) {
        noticeVersion = version;
        noticeTitle = title;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = RopHandler.readAll(exchange.getRequestBody());
        if (path.startsWith("/notice/")) {
            sendPage(exchange);
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        RopHandler.parseForm(exchange.getRequestURI().getRawQuery(), form);
        RopHandler.parseForm(new String(body, "UTF-8"), form);
        String name = path.substring("/api/".length());
        JsonObject answer;
        if ("users/option/get".equals(name)) {
            answer = getOptions(form);
        } else if ("users/option/set".equals(name)) {
            answer = setOption(form);
        } else if ("basic/notice/get".equals(name)) {
            answer = getNotices();
        } else {
            answer = answer(404, "no such gateway path: " + name, null);
        }
        server.log("gateway " + name + " -> " + answer.get("code").getAsInt());
        RopHandler.send(exchange, 200, answer.toString());
    }

    private JsonObject getOptions(Map<String, String> form) {
        Store.Session session = server.store().session(form.get("token"));
        if (session == null) {
            return answer(1011, "token invalid", null);
        }
        JsonArray list = new JsonArray();
        Map<String, String> mine = options.get(session.userTid);
        if (mine != null) {
            for (Map.Entry<String, String> e : mine.entrySet()) {
                list.add(option(session.userTid, e.getKey(), e.getValue()));
            }
        }
        return answer(0, "", list);
    }

    private JsonObject setOption(Map<String, String> form) {
        Store.Session session = server.store().session(form.get("token"));
        if (session == null) {
            return answer(1011, "token invalid", null);
        }
        String name = form.get("optionName");
        String value = form.get("optionValue");
        if (RopHandler.isEmpty(name) || value == null) {
            return answer(2003, "missing parameter: optionName/optionValue", null);
        }
        Map<String, String> mine = options.get(session.userTid);
        if (mine == null) {
            mine = new LinkedHashMap<String, String>();
            options.put(session.userTid, mine);
        }
        synchronized (mine) {
            mine.put(name, value);
        }
        return answer(0, "", option(session.userTid, name, value));
    }

    private JsonObject getNotices() {
        JsonArray list = new JsonArray();
        if (noticeVersion > 0) {
            JsonObject notice = new JsonObject();
            notice.addProperty("version", noticeVersion);
            notice.addProperty("title", noticeTitle);
            notice.addProperty("content", server.baseUrl() + "notice/" + noticeVersion + ".html");
            list.add(notice);
        }
        return answer(0, "", list);
    }

    private void sendPage(HttpExchange exchange) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + noticeTitle
                + "</h3><p>Version " + noticeVersion + " (stand-in server).</p></body></html>";
        byte[] bytes = html.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject option(String userTid, String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("fkUserId", userTid);
        o.addProperty("optionName", name);
        o.addProperty("optionValue", value);
        return o;
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return out;
    }
}
