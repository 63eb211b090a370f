// Stand-in for the Hyphenate customer-service (helpdesk) SDK, which is not served here.
// There is no customer-service server: login answers "not signed in" unless a test called
// setLoginAllowedForTest(true).
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    private static final ChatClient instance = new ChatClient();

    private final ChatManager chat = new ChatManager();
    private String currentUser;
    private boolean loginAllowed;

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return instance;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUserName() {
        return currentUser;
    }

    public void login(String userName, String password, Callback callback) {
        boolean success;
        synchronized (this) {
            success = loginAllowed && userName != null && password != null;
            if (success) {
                currentUser = userName;
            }
        }
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onError(2, "not signed in: no customer-service server");
        }
    }

    /**
     * unbindToken is ignored here, while the SDK with true also unbinds the device's push token.
     */
    public void logout(boolean unbindToken, Callback callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public ChatManager getChat() {
        return chat;
    }

    /** Test hook: lets login succeed (true) or answer "not signed in" (false, the default). */
    public synchronized void setLoginAllowedForTest(boolean allowed) {
        loginAllowed = allowed;
        if (!allowed) {
            currentUser = null;
        }
    }
}
