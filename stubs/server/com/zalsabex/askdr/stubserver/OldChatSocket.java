// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat socket of the older screens (SheySocket's library on the other end): one JSON text per
 * line each way. From the app: {"action":1,"userId"} login (answered {"action":1}), {"action":2}
 * logout, {"action":3,"msg":[MsgBean..]} messages (each stored in the "message" table with a new
 * tid and the time, answered {"action":5,"oldId","msg":newTid} and sent on to the receiver's
 * logged-in connections as {"action":3,"msg":[..]}), {"action":4,"msg":[tid..]} read receipts,
 * {"type":7,"data":..} heartbeat (answered {"action":7}).
 */
final class OldChatSocket {

    private final OldActionMethods actions;
    private final Map<Socket, String> userOf = new ConcurrentHashMap<Socket, String>();
    private ServerSocket listener;

    OldChatSocket(OldActionMethods actions) {
        this.actions = actions;
    }

    synchronized int port() {
        if (listener == null) {
            try {
                listener = new ServerSocket(0, 50, InetAddress.getByName(StubServer.HOST));
            } catch (IOException e) {
                throw new IllegalStateException("chat socket cannot listen: " + e);
            }
            final ServerSocket server = listener;
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!server.isClosed()) {
                        try {
                            serve(server.accept());
                        } catch (IOException e) {
                            // closed
                        }
                    }
                }
            }, "old-chat-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return listener.getLocalPort();
    }

    synchronized void stop() {
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException ignored) {
            }
            listener = null;
        }
        for (Socket s : new ArrayList<Socket>(userOf.keySet())) {
            close(s);
        }
    }

    private void serve(final Socket socket) {
        userOf.put(socket, "");
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.trim().length() > 0) {
                            received(socket, JsonParser.parseString(line).getAsJsonObject());
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // the connection ends
                }
                close(socket);
            }
        }, "old-chat-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void received(Socket socket, JsonObject frame) {
        int action = frame.has("action") ? frame.get("action").getAsInt() : 0;
        if (!frame.has("action") && frame.has("type")) {
            action = frame.get("type").getAsInt();
        }
        actions.server.log("old chat socket: action " + action);
        switch (action) {
            case 1:
                userOf.put(socket, OldActionMethods.text(frame, "userId"));
                send(socket, reply(1));
                break;
            case 2:
                userOf.put(socket, "");
                send(socket, reply(2));
                break;
            case 3:
                for (JsonElement e : frame.getAsJsonArray("msg")) {
                    JsonObject message = e.getAsJsonObject();
                    String oldId = OldActionMethods.text(message, "tid");
                    JsonObject stored = store(userOf.get(socket), message);
                    JsonObject ack = reply(5);
                    ack.addProperty("oldId", oldId);
                    ack.addProperty("msg", OldActionMethods.text(stored, "tid"));
                    send(socket, ack);
                    JsonObject out = reply(3);
                    JsonArray list = new JsonArray();
                    list.add(stored);
                    out.add("msg", list);
                    deliver(OldActionMethods.text(stored, "toId"), out);
                }
                break;
            case 4:
                for (JsonElement e : frame.getAsJsonArray("msg")) {
                    JsonObject message = actions.findOne("message", "tid", e.getAsString());
                    if (message != null) {
                        message.addProperty("msgRead", 1);
                    }
                }
                break;
            case 7:
                send(socket, reply(7));
                break;
            default:
                break;
        }
    }

    /** Stores a message from the logged-in user (the sender the message names otherwise) */
    JsonObject store(String from, JsonObject message) {
        JsonObject row = new JsonObject();
        row.addProperty("tid", actions.newId());
        row.addProperty("fromId", from == null || from.length() == 0 ? OldActionMethods.text(message, "fromId") : from);
        row.addProperty("toId", OldActionMethods.text(message, "toId"));
        row.addProperty("content", OldActionMethods.text(message, "content"));
        row.addProperty("msgType", message.has("msgType") ? message.get("msgType").getAsInt() : 0);
        row.addProperty("msgRead", 0);
        row.addProperty("createTime", System.currentTimeMillis());
        return actions.addRow("message", row);
    }

    /** Sends the frame to the connections where the user is logged in */
    void deliver(String userId, JsonObject frame) {
        for (Map.Entry<Socket, String> e : userOf.entrySet()) {
            if (e.getValue().equals(userId)) {
                send(e.getKey(), frame);
            }
        }
    }

    List<String> loggedIn() {
        List<String> users = new ArrayList<String>();
        for (String user : userOf.values()) {
            if (user.length() > 0) {
                users.add(user);
            }
        }
        return users;
    }

    private static JsonObject reply(int action) {
        JsonObject frame = new JsonObject();
        frame.addProperty("action", action);
        return frame;
    }

    private void send(Socket socket, JsonObject frame) {
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                out.write((frame.toString() + "\n").getBytes("UTF-8"));
                out.flush();
            }
        } catch (IOException e) {
            close(socket);
        }
    }

    private void close(Socket socket) {
        userOf.remove(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
