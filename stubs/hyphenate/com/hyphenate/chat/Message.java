// Stand-in for the Hyphenate (Easemob) SDK, which is not served here: one chat message with its
// type, body, ids, time and JSON attributes.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.model.VisitorInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Message {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    private final Type type;
    private final String msgId;
    private EMMessageBody body;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private VisitorInfo visitorInfo;
    private final Map<String, JSONObject> attributes = new HashMap<String, JSONObject>();

    private Message(Type type) {
        this.type = type;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    /** A text message from the signed-in user to the given chat id. */
    public static Message createTxtSendMessage(String content, String to) {
        Message message = new Message(Type.TXT);
        message.body = new EMTextMessageBody(content);
        message.from = ChatClient.getInstance().getCurrentUserName();
        message.to = to;
        return message;
    }

    /** Attaches who the visitor is, for the customer-service agents. */
    public void addContent(VisitorInfo info) {
        visitorInfo = info;
    }

    public VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        JSONObject value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException(500, "no attribute " + key);
        }
        return value;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
