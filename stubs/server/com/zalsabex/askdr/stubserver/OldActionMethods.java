// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The commands of the older screens: Struts-style paths ending in ".action" (RopHandler hands
 * them here), parameters as form fields, URL query or a JSON body, the reply
 * {"resultCode":0,"resultMessage":"","data":..[,"page":{pageNo,pageSize,totalCount,totalPage}]}
 * (resultCode other than 0 with the message on failure). The caller is the user of the "token"
 * parameter (a session of the shared {@link Store}: the older login and the program's share the
 * accounts). Data lives in named tables of JSON rows ({@link #addRow}, {@link #rows}); the
 * commands are defined by area in {@link OldUserActions}, {@link OldHealthActions},
 * {@link OldHistoryActions}, {@link OldProjectActions} and {@link OldOrderActions}. The chat
 * socket of these screens is {@link OldChatSocket} ({@link #chatPort()}).
 */
public class OldActionMethods implements Methods, HttpHandler {

    /** resultCode of a failure the user is told about */
    public static final int FAILED = 1;
    /** resultCode of a missing or unknown token */
    public static final int NOT_LOGGED_IN = 2;

    final StubServer server;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private final OldChatSocket chat;
    private final OldUserActions users;
    private long sequence = System.currentTimeMillis();

    /** One command: answers the data of the reply (a {@link Page} for a paged list) */
    interface Action {
        Object handle(Req req) throws ApiException;
    }

    /** One page of a list and the paging of the reply */
    static final class Page {
        final JsonElement data;
        final JsonObject page;

        Page(JsonElement data, JsonObject page) {
            this.data = data;
            this.page = page;
        }
    }

    /** A reply of plain text in place of the JSON reply (the upload token) */
    static final class Plain {
        final String text;

        Plain(String text) {
            this.text = text;
        }
    }

    /** One request: its parameters (all given values, as text) and the caller */
    final class Req {
        final String path;
        final JsonObject params;

        Req(String path, JsonObject params) {
            this.path = path;
            this.params = params;
        }

        /** A parameter as text ("" when absent; objects and arrays as JSON text) */
        String str(String name) {
            JsonElement e = params.get(name);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        boolean has(String name) {
            return str(name).length() > 0;
        }

        String required(String name) throws ApiException {
            String value = str(name);
            if (value.length() == 0) {
                throw new ApiException(String.valueOf(FAILED), "missing parameter: " + name);
            }
            return value;
        }

        int integer(String name, int defaultValue) {
            try {
                return has(name) ? (int) Double.parseDouble(str(name)) : defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** The caller (by the token parameter) */
        Store.User user() throws ApiException {
            Store.Session session = server.store().session(str("token"));
            Store.User user = session == null ? null : server.store().user(session.userTid);
            if (user == null) {
                throw new ApiException(String.valueOf(NOT_LOGGED_IN), "please log in again");
            }
            return user;
        }

        /** The rows as the page of pageNo/pageSize that the request asks for (all without pageNo) */
        Page page(List<JsonObject> rows) {
            return page(rows, null);
        }

        /** As {@link #page(List)}, each row of the page turned by the function (when given) */
        Page page(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> each) {
            int size = integer("pageSize", rows.size() == 0 ? 1 : rows.size());
            int no = Math.max(1, integer("pageNo", 1));
            size = Math.max(1, size);
            JsonArray data = new JsonArray();
            for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
                data.add(each == null ? rows.get(i) : each.apply(rows.get(i)));
            }
            JsonObject page = new JsonObject();
            page.addProperty("pageNo", no);
            page.addProperty("pageSize", size);
            page.addProperty("totalCount", rows.size());
            page.addProperty("totalPage", (rows.size() + size - 1) / size);
            return new Page(data, page);
        }
    }

    OldActionMethods(StubServer server) {
        this.server = server;
        this.chat = new OldChatSocket(this);
        users = new OldUserActions(this);
        users.define();
        new OldHealthActions(this).define();
        new OldHistoryActions(this).define();
        new OldProjectActions(this).define();
        new OldOrderActions(this).define();
    }

    @Override
    public void addTo(MethodRegistry registry) {
        // the ".action" paths are no ROP methods: RopHandler hands them to handle(HttpExchange)
    }

    void add(String path, Action action) {
        actions.put(path, action);
    }

    // ---- data ---------------------------------------------------------------------------------

    /** Adds a row to a table (reference data such as "hospital", "dept", "paper"; or what commands store) */
    public JsonObject addRow(String table, JsonObject row) {
        synchronized (tables) {
            List<JsonObject> rows = tables.get(table);
            if (rows == null) {
                rows = new ArrayList<JsonObject>();
                tables.put(table, rows);
            }
            if (!row.has("tid")) {
                row.addProperty("tid", newId());
            }
            rows.add(row);
        }
        return row;
    }

    /** A copy of the rows of a table, oldest first */
    public List<JsonObject> rows(String table) {
        synchronized (tables) {
            List<JsonObject> rows = tables.get(table);
            return rows == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(rows);
        }
    }

    /** The rows whose fields have the given values (name, value, name, value, ...), newest first */
    List<JsonObject> find(String table, String... match) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : rows(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < match.length && ok; i += 2) {
                ok = match[i + 1].equals(text(row, match[i]));
            }
            if (ok) {
                found.add(row);
            }
        }
        Collections.reverse(found);
        return found;
    }

    JsonObject findOne(String table, String... match) {
        List<JsonObject> found = find(table, match);
        return found.isEmpty() ? null : found.get(0);
    }

    boolean remove(String table, JsonObject row) {
        synchronized (tables) {
            List<JsonObject> rows = tables.get(table);
            return rows != null && rows.remove(row);
        }
    }

    synchronized String newId() {
        return Long.toString(++sequence);
    }

    static String text(JsonObject row, String name) {
        JsonElement e = row.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Copies the named request parameters that were given into the row */
    static JsonObject copy(Req req, JsonObject row, String... names) {
        for (String name : names) {
            JsonElement e = req.params.get(name);
            if (e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().length() == 0)) {
                row.add(name, e.deepCopy());
            }
        }
        return row;
    }

    /** A copy of the row with only the named fields (the fields of the bean that reads it) */
    static JsonObject pick(JsonObject row, String... names) {
        JsonObject out = new JsonObject();
        for (String name : names) {
            if (row.has(name)) {
                out.add(name, row.get(name).deepCopy());
            }
        }
        return out;
    }

    static JsonArray array(List<JsonObject> rows, String... names) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(names.length == 0 ? row : pick(row, names));
        }
        return out;
    }

    static ApiException failure(String message) {
        return new ApiException(String.valueOf(FAILED), message);
    }

    // ---- what a test does in place of people and other systems --------------------------------

    /** A service of the doctor for the patient for the days (what a paid order makes) */
    public void linkPatient(String doctorTid, String patientTid, int days) {
        long now = System.currentTimeMillis();
        OldUserActions.linkPatient(this, doctorTid, patientTid, now, now + days * 24L * 3600 * 1000);
    }

    /** The last verification code made for the phone (what the user would read) */
    public String lastAuthCode(String contact) {
        return users.lastAuthCode(contact);
    }

    /** The user answers the help desk (customer-service chat) */
    public void setSupport(String userTid) {
        OldUserActions.profile(this, userTid).addProperty("support", "true");
    }

    /** The bank reports the order paid */
    public void pay(String orderTid) {
        JsonObject order = findOne("order", "tid", orderTid);
        if (order != null) {
            OldOrderActions.pay(this, order);
        }
    }

    // ---- chat ---------------------------------------------------------------------------------

    /** The port of the older screens' chat socket (opened on first use) */
    public int chatPort() {
        return chat.port();
    }

    /** The user's app sends a text on the chat socket: stored and sent on to the receiver, as the socket does */
    public void sendChat(String fromTid, String toTid, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("toId", toTid);
        message.addProperty("content", content);
        JsonObject frame = new JsonObject();
        frame.addProperty("action", 3);
        JsonArray list = new JsonArray();
        list.add(chat.store(fromTid, message));
        frame.add("msg", list);
        chat.deliver(toTid, frame);
    }

    /** The users logged in at the chat socket */
    public List<String> chatLoggedIn() {
        return chat.loggedIn();
    }

    public void stop() {
        chat.stop();
    }

    OldChatSocket chat() {
        return chat;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject out = new JsonObject();
        try {
            JsonObject params = params(exchange);
            Action action = actions.get(path);
            if (action == null) {
                throw failure("command not served by the stub server: " + path);
            }
            Object result = action.handle(new Req(path, params));
            if (result instanceof Plain) {
                server.log(path + " -> plain text");
                RopHandler.sendText(exchange, ((Plain) result).text);
                return;
            }
            out.addProperty("resultCode", 0);
            out.addProperty("resultMessage", "");
            if (result instanceof Page) {
                out.add("data", ((Page) result).data);
                out.add("page", ((Page) result).page);
            } else if (result != null) {
                out.add("data", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
            }
        } catch (ApiException e) {
            int code;
            try {
                code = Integer.parseInt(e.getCode());
            } catch (NumberFormatException nfe) {
                code = FAILED;
            }
            out.addProperty("resultCode", code);
            out.addProperty("resultMessage", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.addProperty("resultCode", FAILED);
            out.addProperty("resultMessage", "stub server error");
        }
        server.log(path + " -> " + out.get("resultCode").getAsString()
                + (out.has("resultMessage") && out.get("resultMessage").getAsString().length() > 0
                        ? " " + out.get("resultMessage").getAsString() : ""));
        RopHandler.send(exchange, 200, out.toString());
    }

    /** URL query, form fields and a JSON object body, as one object */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        byte[] body = RopHandler.readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<String, String>();
        RopHandler.parseForm(exchange.getRequestURI().getRawQuery(), form);
        JsonObject params = new JsonObject();
        String text = new String(body, "UTF-8").trim();
        if (contentType != null && contentType.toLowerCase().startsWith("application/json") && text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } else {
            RopHandler.parseForm(text, form);
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!params.has(e.getKey())) {
                params.add(e.getKey(), new JsonPrimitive(e.getValue()));
            }
        }
        return params;
    }
}
