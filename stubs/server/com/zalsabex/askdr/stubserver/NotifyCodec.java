// Stand-in for the app's push socket server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalsabex.askdr.notify.type.MessageType;

/**
 * Protobuf bodies of the push socket, with the app's generated MessageType classes:
 * a stored message (JSON, MessageNetBean fields) as Notify bytes, and a client's Reply.
 */
final class NotifyCodec {

    private NotifyCodec() {
    }

    /** What a Reply frame says: SYNC (id = user tid, lastTime) or an ack of message id. */
    static final class Ack {
        final String id;
        final String module;
        final boolean sync;
        final String state;
        final long lastTime;

        Ack(String id, String module, boolean sync, String state, long lastTime) {
            this.id = id;
            this.module = module;
            this.sync = sync;
            this.state = state;
            this.lastTime = lastTime;
        }
    }

    static byte[] notify(JsonObject m) {
        return MessageType.Notify.newBuilder()
                .setTid(text(m, "tid"))
                .setModule(text(m, "module"))
                .setType(number(m, "type"))
                .setAct(number(m, "act"))
                .setContent(text(m, "content"))
                .setExtra(text(m, "extra"))
                .setHint(text(m, "hint"))
                .setPushAlert(text(m, "pushAlert"))
                .setFromId(text(m, "fromId"))
                .setToId(text(m, "toId"))
                .setBindSender(text(m, "bindSender"))
                .setBindReciver(text(m, "bindReciver"))
                .setState(number(m, "state"))
                .setDisplayMode(number(m, "displayMode"))
                .setCreateTime(m.get("createTime").getAsLong())
                .build()
                .toByteArray();
    }

    /** null when the bytes are no Reply. */
    static Ack readReply(byte[] body) {
        try {
            MessageType.Reply reply = MessageType.Reply.parseFrom(body);
            return new Ack(reply.getId(), reply.getModule(), reply.getState() == MessageType.Reply.Type.SYNC,
                    reply.getState().name(), reply.getLastTime());
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject m, String name) {
        JsonElement e = m.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(JsonObject m, String name) {
        JsonElement e = m.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
