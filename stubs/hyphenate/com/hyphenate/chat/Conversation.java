// Stand-in for the Hyphenate (Easemob) SDK, which is not served here: the messages of one chat,
// kept in memory (the SDK keeps them in its own database).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final String id;
    private final List<Message> messages = new ArrayList<Message>();

    Conversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    synchronized void add(Message message) {
        messages.add(message);
    }

    public synchronized void markAllMessagesAsRead() {
        for (Message message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        for (Message message : messages) {
            if (message.getMsgId().equals(messageId)) {
                message.setUnread(false);
            }
        }
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (Message message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Up to pageSize messages older than startMessageId (the newest ones when it is null or
     * unknown), oldest first.
     */
    public synchronized List<Message> loadMoreMsgFromDB(String startMessageId, int pageSize) {
        int end = messages.size();
        if (startMessageId != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(startMessageId)) {
                    end = i;
                    break;
                }
            }
        }
        int start = Math.max(0, end - Math.max(0, pageSize));
        return new ArrayList<Message>(messages.subList(start, end));
    }
}
