// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared in-memory data of the stand-in server: the common keys handed out by the init call,
 * users, login sessions and which push client a device has bound. Parts keep anything else in
 * their own fields.
 */
public class Store {

    private static final String KEY_CHARS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Sign and secret key for calls without a token (answer of common.appInitRop.init). */
    public final String commonSignKey = randomKey(16);
    public final String commonSecretKey = randomKey(16);

    private final Map<String, User> usersByPhone = new ConcurrentHashMap<String, User>();
    private final Map<String, User> usersByTid = new ConcurrentHashMap<String, User>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, String> clientIdByDevice = new ConcurrentHashMap<String, String>();

    public static final class User {
        public final String tid;
        /** Changes only through {@link Store#changePhone}. */
        public volatile String phone;
        /** The password as the client sends it (QEncodeUtil.createSign of the typed text). */
        public volatile String userPwd;
        /** The fields of the app's UserInfoBean; parts may add to it. */
        public final JsonObject info = new JsonObject();

        User(String tid, String phone) {
            this.tid = tid;
            this.phone = phone;
        }
    }

    public static final class Session {
        public final String token;
        public final String userTid;
        public final String deviceId;
        public final String loginSecretKey = randomKey(16);
        public final String loginSignKey = randomKey(16);
        public final long loginTimestamp = System.currentTimeMillis();
        /** The device fields the login sent (deviceType, osName, ...). */
        public final JsonObject device = new JsonObject();

        Session(String token, String userTid, String deviceId) {
            this.token = token;
            this.userTid = userTid;
            this.deviceId = deviceId;
        }
    }

    public static String randomKey(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    public static String newTid() {
        return UUID.randomUUID().toString();
    }

    public User userByPhone(String phone) {
        return phone == null ? null : usersByPhone.get(phone);
    }

    public User user(String tid) {
        return tid == null ? null : usersByTid.get(tid);
    }

    /** Adds a user; null when the phone is taken. */
    public synchronized User addUser(String phone, String userPwd) {
        if (usersByPhone.containsKey(phone)) {
            return null;
        }
        User user = new User(newTid(), phone);
        user.userPwd = userPwd;
        usersByPhone.put(phone, user);
        usersByTid.put(user.tid, user);
        return user;
    }

    /** All users, in no order. */
    public List<User> users() {
        return new ArrayList<User>(usersByTid.values());
    }

    /** ucenter.userInfo.updatePhone: the user's login phone becomes the new one; false when taken. */
    public synchronized boolean changePhone(User user, String phone) {
        if (usersByPhone.containsKey(phone)) {
            return false;
        }
        usersByPhone.remove(user.phone);
        user.phone = phone;
        usersByPhone.put(phone, user);
        return true;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** A new login of the user on the device; an earlier login of the same pair ends. */
    public synchronized Session login(User user, String deviceId) {
        String device = deviceId == null ? "" : deviceId;
        for (Session s : new ArrayList<Session>(sessions.values())) {
            if (s.userTid.equals(user.tid) && s.deviceId.equals(device)) {
                sessions.remove(s.token);
            }
        }
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user.tid, device);
        sessions.put(session.token, session);
        return session;
    }

    public void logout(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public List<Session> sessionsOf(String userTid) {
        List<Session> result = new ArrayList<Session>();
        for (Session s : sessions.values()) {
            if (s.userTid.equals(userTid)) {
                result.add(s);
            }
        }
        return result;
    }

    /** notify.push.bind: the push client id that the device's socket got. */
    public void bindDevice(String deviceId, String clientId) {
        clientIdByDevice.put(deviceId, clientId);
    }

    public String clientIdOf(String deviceId) {
        return deviceId == null ? null : clientIdByDevice.get(deviceId);
    }
}
