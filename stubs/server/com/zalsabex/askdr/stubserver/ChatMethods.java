// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The chat side of the stand-in, besides what {@link PushMethods} serves.
 * <ul>
 * <li>Who gets a message ({@link #receiversOf}): a talk-group message (module 800, bindReciver =
 * group tid) goes to every member of the group (the sender's t_user_group_member rows) but the
 * sender; any other message to its bindReciver.</li>
 * <li>notify.push.findMessage {bindSender, bindReciver, module, exceptType, createTime}: the
 * receiver's stored messages of that sender and module, but type exceptType, older than
 * createTime when given, newest first, {@link #PAGE_SIZE} at most.</li>
 * <li>Data of other users' apps: {@link #sendAs} (another user's app sends), {@link #sendSystem}
 * (the platform pushes a system message), {@link #addContact} and {@link #addTalkGroup}
 * (address-book rows, as the contacts screens would leave them).</li>
 * <li>{@link #stopPush} / {@link #startPush}: the push socket goes away and comes back on its port.</li>
 * </ul>
 */
public class ChatMethods implements Methods {

    static final int PAGE_SIZE = 20;
    /** bindSender of the platform's system messages (SystemMessageActivity asks for it). */
    public static final String SYSTEM_SENDER = "ASKDR_1001";

    private final StubServer server;
    private final HashMap<String, Store.Session> senders = new HashMap<String, Store.Session>();
    private int pushPort;

    ChatMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("notify.push.findMessage", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String receiver = call.has("bindReciver") ? call.str("bindReciver") : call.requireSession().userTid;
                long before = call.has("createTime") ? Long.parseLong(call.str("createTime")) : Long.MAX_VALUE;
                List<JsonObject> all = server.part(PushMethods.class).messagesOf(receiver);
                Collections.reverse(all);
                JsonArray page = new JsonArray();
                for (JsonObject m : all) {
                    if (page.size() < PAGE_SIZE && matches(m, "bindSender", call.str("bindSender"))
                            && matches(m, "module", call.str("module"))
                            && !m.get("type").getAsString().equals(call.str("exceptType"))
                            && m.get("createTime").getAsLong() < before) {
                        page.add(m);
                    }
                }
                return page;
            }
        });
    }

    private static boolean matches(JsonObject m, String field, String wanted) {
        return wanted.length() == 0 || wanted.equals(m.get(field).getAsString());
    }

    /** The users a message goes to (see the class comment). */
    public List<String> receiversOf(String sender, String receiver, String module) {
        List<String> to = new ArrayList<String>();
        if (!"800".equals(module)) {
            to.add(receiver);
            return to;
        }
        for (JsonObject row : server.part(StartMethods.class).userRows(sender, "t_user_group_member")) {
            String user = row.get("user_id").getAsString();
            if (receiver.equals(row.get("group_id").getAsString()) && !"1".equals(row.get("del_flag").getAsString())
                    && !user.equals(sender) && !to.contains(user)) {
                to.add(user);
            }
        }
        return to;
    }

    /**
     * The user senderTid sends through his own app (logged in on another device): method is
     * e.g. "notify.messageType.text", fields its parameters (bindReciver, content, module, ...).
     * Answers the stored message.
     */
    public JsonObject sendAs(String senderTid, String method, JsonObject fields) throws ApiException {
        Store.Session session;
        synchronized (senders) {
            session = senders.get(senderTid);
            if (session == null) {
                session = server.store().login(server.store().user(senderTid), "device-of-" + senderTid);
                senders.put(senderTid, session);
            }
        }
        return (JsonObject) server.registry().get(method).handle(call(method, fields, session));
    }

    private Call call(String method, JsonObject fields, Store.Session session) {
        return new Call(server, method, fields, new HashMap<String, String>(), session, new byte[0], "");
    }

    /** A text message from one user to another user (module 200) or to a talk group (module 800). */
    public JsonObject sendText(String senderTid, String receiverTid, String module, String content) {
        JsonObject fields = new JsonObject();
        fields.addProperty("bindSender", senderTid);
        fields.addProperty("bindReciver", receiverTid);
        fields.addProperty("module", module);
        fields.addProperty("content", content);
        try {
            return sendAs(senderTid, "notify.messageType.text", fields);
        } catch (ApiException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The platform pushes a system message (module 1000) of the given type to a user. */
    public JsonObject sendSystem(String receiverTid, int type, String content) {
        JsonObject fields = new JsonObject();
        fields.addProperty("bindSender", SYSTEM_SENDER);
        fields.addProperty("bindReciver", receiverTid);
        fields.addProperty("module", "1000");
        fields.addProperty("type", String.valueOf(type));
        fields.addProperty("content", content);
        fields.addProperty("hint", content);
        try {
            String method = "notify.messageType.text";
            return (JsonObject) server.registry().get(method).handle(
                    call(method, fields, new Store.Session("platform", SYSTEM_SENDER, "")));
        } catch (ApiException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the other user into the owner's address book (t_user_info and t_address_book_list,
     * contact_type "0" doctor, "1" patient), as after adding him.
     */
    public void addContact(String ownerTid, String userTid) {
        book(ownerTid, userTid, "1".equals(userRow(ownerTid, userTid)) ? "0" : "1");
    }

    /** The user's row in the owner's t_user_info; answers his user_role. */
    private String userRow(String ownerTid, String userTid) {
        Store.User user = server.store().user(userTid);
        JsonObject row = new JsonObject();
        synchronized (user.info) {
            row.addProperty("display_name", user.info.has("nickname") ? user.info.get("nickname").getAsString() : user.phone);
            row.addProperty("nickname", row.get("display_name").getAsString());
            row.addProperty("user_role", user.info.has("userRole") ? user.info.get("userRole").getAsString() : "0");
        }
        row.addProperty("tid", userTid);
        row.addProperty("phone", user.phone);
        row.addProperty("del_flag", "0");
        server.part(StartMethods.class).addUserRow(ownerTid, "t_user_info", row);
        return row.get("user_role").getAsString();
    }

    private void book(String ownerTid, String contactTid, String contactType) {
        JsonObject row = new JsonObject();
        row.addProperty("tid", "book-" + ownerTid + "-" + contactTid);
        row.addProperty("fk_user_tid", ownerTid);
        row.addProperty("fk_contact_tid", contactTid);
        row.addProperty("contact_type", contactType);
        row.addProperty("del_flag", "0");
        server.part(StartMethods.class).addUserRow(ownerTid, "t_address_book_list", row);
    }

    /**
     * A talk group made by the creator with the given members (the creator among them): the group
     * (with its theme tag), its member rows and the other members go into every member's address
     * book. Answers its tid.
     */
    public String addTalkGroup(String creatorTid, String name, String... memberTids) {
        String groupTid = Store.newTid();
        StartMethods rows = server.part(StartMethods.class);
        for (String owner : memberTids) {
            JsonObject group = new JsonObject();
            group.addProperty("tid", groupTid);
            group.addProperty("group_name", name);
            group.addProperty("creator", creatorTid);
            group.addProperty("user_cnt", String.valueOf(memberTids.length));
            group.addProperty("humanNamingFlag", "1");
            group.addProperty("is_banned", "0");
            group.addProperty("del_flag", "0");
            group.addProperty("fk_user_group_tag_tid", "theme-" + groupTid);
            rows.addUserRow(owner, "t_user_group", group);
            JsonObject theme = new JsonObject();
            theme.addProperty("tid", "theme-" + groupTid);
            theme.addProperty("tag_name", "Discussion");
            theme.addProperty("del_flag", "0");
            rows.addUserRow(owner, "t_common_tag", theme);
            book(owner, groupTid, "2");
            for (String member : memberTids) {
                JsonObject row = new JsonObject();
                row.addProperty("tid", groupTid + "-" + member);
                row.addProperty("group_id", groupTid);
                row.addProperty("user_id", member);
                row.addProperty("is_admin", member.equals(creatorTid) ? "1" : "0");
                row.addProperty("is_banned", "0");
                row.addProperty("is_not_disturbing", "0");
                row.addProperty("is_top", "0");
                row.addProperty("del_flag", "0");
                rows.addUserRow(owner, "t_user_group_member", row);
                if (!member.equals(owner)) {
                    userRow(owner, member);
                }
            }
        }
        return groupTid;
    }

    /** The push socket server stops: every client loses its socket and none can connect. */
    public void stopPush() {
        pushPort = server.getPushPort();
        server.push().stop();
    }

    /** The push socket server listens again on the port it had (waiting while the port is busy). */
    public void startPush() throws IOException, InterruptedException {
        for (int tries = 1; ; tries++) {
            try {
                server.push().start(pushPort);
                return;
            } catch (java.net.BindException e) {
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
