// Stand-in for the Hyphenate (Easemob) SDK, which is not served here: conversations, sending and
// message listeners. Sending keeps the message in its conversation and succeeds only while signed
// in (which happens only after a test allowed it, see ChatClient); receiveForTest hands messages
// to the listeners as if they had come from the server.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    private final Map<String, Conversation> conversations = new HashMap<String, Conversation>();
    private final List<MessageListener> listeners = new ArrayList<MessageListener>();

    ChatManager() {
    }

    /** The conversation with the given chat id; an empty one is made when there is none yet. */
    public synchronized Conversation getConversation(String id) {
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void sendMessage(Message message, Callback callback) {
        getConversation(message.getTo()).add(message);
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            if (callback != null) {
                callback.onError(201, "not logged in");
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        for (MessageListener listener : copyListeners()) {
            listener.onMessageSent();
        }
    }

    public synchronized void addMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** Test hook: messages arrive from the server (kept as unread in the sender's conversation). */
    public void receiveForTest(List<Message> messages) {
        for (Message message : messages) {
            message.setUnread(true);
            getConversation(message.getFrom()).add(message);
        }
        for (MessageListener listener : copyListeners()) {
            listener.onMessage(new ArrayList<Message>(messages));
        }
    }

    private synchronized List<MessageListener> copyListeners() {
        return new ArrayList<MessageListener>(listeners);
    }
}
