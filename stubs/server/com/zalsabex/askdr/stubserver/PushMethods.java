// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * notify.*: push binding and chat messages.
 * <ul>
 * <li>notify.push.bind {clientId, userId = device id}: links the device to the socket that got
 * that client id and answers that socket with the bind frame.</li>
 * <li>notify.messageType.text|image|illhistory|inner|faq {token, bindSender, bindReciver, content,
 * module, act, ...}: stores the message (type 1, 2, 3, 5, 5 unless "type" is given), pushes it as a
 * MessageType.Notify to the sockets of the receiver's logged-in devices (for a talk group, of each
 * member's: {@link ChatMethods#receiversOf}) and answers it (MessageDB fields).</li>
 * <li>notify.push.syncMessages {token, bindReciver}: the receiver's messages newer than the last
 * sync time its socket acknowledged (Reply SYNC), newest first.</li>
 * </ul>
 */
public class PushMethods implements Methods {

    private static final String[][] MESSAGE_TYPES = {
            {"notify.messageType.text", "1"},
            {"notify.messageType.image", "2"},
            {"notify.messageType.illhistory", "3"},
            {"notify.messageType.inner", "5"},
            {"notify.messageType.faq", "5"},
    };

    private final StubServer server;
    /** receiver tid -> messages, oldest first */
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<String, List<JsonObject>>();
    /** receiver tid -> createTime up to which its client has synced */
    private final Map<String, Long> syncedUpTo = new ConcurrentHashMap<String, Long>();
    private long lastCreateTime;

    PushMethods(StubServer server) {
        this.server = server;
        server.push().setReplyListener(new PushServer.ReplyListener() {
            @Override
            public void onReply(PushServer.Connection connection, byte[] body) {
                NotifyCodec.Ack ack = NotifyCodec.readReply(body);
                if (ack != null && ack.sync && ack.id.length() > 0) {
                    syncedUpTo.put(ack.id, ack.lastTime);
                }
            }
        });
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("notify.push.bind", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String clientId = call.required("clientId");
                call.store().bindDevice(call.required("userId"), clientId);
                if (!server.push().bindReply(clientId)) {
                    server.log("push client " + clientId + " is not connected");
                }
                return null;
            }
        });
        for (final String[] entry : MESSAGE_TYPES) {
            registry.add(entry[0], new Handler() {
                @Override
                public Object handle(Call call) throws ApiException {
                    return send(call, Integer.parseInt(entry[1]));
                }
            });
        }
        registry.add("notify.push.syncMessages", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.requireSession();
                String receiver = call.has("bindReciver") ? call.str("bindReciver") : call.requireSession().userTid;
                Long since = syncedUpTo.get(receiver);
                JsonArray list = new JsonArray();
                List<JsonObject> stored = messagesOf(receiver);
                // newest first: the app's sync walks the list from its end and takes element 0's time
                for (int i = stored.size() - 1; i >= 0; i--) {
                    JsonObject m = stored.get(i);
                    if (since == null || m.get("createTime").getAsLong() > since) {
                        list.add(m);
                    }
                }
                return list;
            }
        });
    }

    private Object send(Call call, int defaultType) throws ApiException {
        Store.Session session = call.requireSession();
        String receiver = call.required("bindReciver");
        String sender = call.has("bindSender") ? call.str("bindSender") : session.userTid;
        JsonObject m = new JsonObject();
        m.addProperty("tid", Store.newTid());
        m.addProperty("bindSender", sender);
        m.addProperty("bindReciver", receiver);
        m.addProperty("fromId", call.has("fromId") ? call.str("fromId") : sender);
        m.addProperty("toId", call.has("toId") ? call.str("toId") : receiver);
        m.addProperty("module", call.has("module") ? call.str("module") : "200");
        m.addProperty("type", intParam(call, "type", defaultType));
        m.addProperty("act", intParam(call, "act", 0));
        m.addProperty("content", call.str("content"));
        m.addProperty("extra", call.str("extra"));
        // The list shows a message by its hint; a text's hint is its text unless one is given.
        m.addProperty("hint", call.has("hint") || defaultType != 1 ? call.str("hint") : call.str("content"));
        m.addProperty("pushAlert", call.str("pushAlert"));
        m.addProperty("state", 1);
        m.addProperty("displayMode", intParam(call, "displayMode", 2));
        m.addProperty("createTime", nextCreateTime());
        // A talk-group message (module 800) goes to each member but the sender.
        List<String> receivers = server.part(ChatMethods.class).receiversOf(sender, receiver, m.get("module").getAsString());
        synchronized (this) {
            for (String to : receivers) {
            List<JsonObject> list = messages.get(to);
            if (list == null) {
                list = new ArrayList<JsonObject>();
                messages.put(to, list);
            }
            list.add(m);
            }
        }
        int sent = 0;
        byte[] notify = NotifyCodec.notify(m);
        for (String to : receivers) {
        for (Store.Session s : call.store().sessionsOf(to)) {
            if (server.push().push(call.store().clientIdOf(s.deviceId), notify)) {
                sent++;
            }
        }
        }
        server.log("message " + m.get("tid").getAsString() + " to " + receiver + " pushed to " + sent + " socket(s)");
        JsonObject reply = m.deepCopy();
        // MessageDB spells these two with a capital D.
        reply.addProperty("fromID", m.get("fromId").getAsString());
        reply.addProperty("toID", m.get("toId").getAsString());
        return reply;
    }

    /** Strictly increasing, so a sync time never hides a later message of the same millisecond. */
    private synchronized long nextCreateTime() {
        long now = System.currentTimeMillis();
        lastCreateTime = now > lastCreateTime ? now : lastCreateTime + 1;
        return lastCreateTime;
    }

    private static int intParam(Call call, String name, int otherwise) {
        try {
            return call.has(name) ? Integer.parseInt(call.str(name)) : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The stored messages of a receiver, oldest first. */
    public synchronized List<JsonObject> messagesOf(String receiverTid) {
        List<JsonObject> list = messages.get(receiverTid);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
    }
}
