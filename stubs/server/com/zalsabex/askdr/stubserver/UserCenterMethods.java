// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts: phone check, SMS codes, register, login, password reset and change, logout.
 * Passwords are stored as the client sends them (QEncodeUtil.createSign of the typed text).
 * SMS codes are not sent anywhere: the server logs them and {@link #lastCode} returns them.
 * <ul>
 * <li>ucenter.usersRop.checkMobile {countryCode, phone}: 0000 when the phone is free, else 2104.</li>
 * <li>ucenter.smsRecord.getValidataCode {busiCode, countryCode, toPhone}: makes a 6-digit code,
 * valid 10 minutes.</li>
 * <li>ucenter.smsRecord.checkValidataCode {busiCode, toPhone, validateCode}: 0000, 2013 expired,
 * 2014 wrong.</li>
 * <li>ucenter.userInfo.register {phone, userPwd, validateCode, busiCode, userRole, countryCode,
 * deviceId, ...}: 2104 if taken; answers a LoginInfoBean (logged in).</li>
 * <li>ucenter.userInfo.login {phone, userPwd, deviceId, ...}: 2110 unknown user, 2129 wrong
 * password; answers a LoginInfoBean {token, loginSecretKey, loginSignKey, loginTimestamp,
 * userInfo, device}.</li>
 * <li>ucenter.userInfo.retrievePwd {phone, userPwd, validateCode, busiCode}: sets a new password.</li>
 * <li>ucenter.userInfo.updatePwd {token, userPwd, newPwd, userPwdAgain}: 2109 wrong old password;
 * firstLoginFlag becomes 0.</li>
 * <li>ucenter.userInfo.logout {token}.</li>
 * <li>ucenter.userDeviceInfo.updateAPNSToken {tUserTid, deviceId, apnsToken, ...} (no token): kept with
 * the device fields of that user's session on that device.</li>
 * <li>ucenter.userInfo.findPatientInfo {token}: the caller's user info.</li>
 * </ul>
 */
public class UserCenterMethods implements Methods {

    private static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** phone -> last code sent */
    private final Map<String, Code> codes = new ConcurrentHashMap<String, Code>();

    private static final class Code {
        final String busiCode;
        final String code;
        final long expires;

        Code(String busiCode, String code, long expires) {
            this.busiCode = busiCode;
            this.code = code;
            this.expires = expires;
        }
    }

    UserCenterMethods(StubServer server) {
        this.server = server;
    }

    @Override
    public void addTo(MethodRegistry registry) {
        registry.add("ucenter.usersRop.checkMobile", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                if (call.store().userByPhone(call.required("phone")) != null) {
                    throw new ApiException(ApiException.PHONE_REGISTERED, "phone already registered");
                }
                return null;
            }
        });
        registry.add("ucenter.smsRecord.getValidataCode", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String phone = call.required("toPhone");
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone, new Code(call.str("busiCode"), code, System.currentTimeMillis() + CODE_VALID_MILLIS));
                server.log("SMS code for " + call.str("countryCode") + " " + phone + " (busiCode " + call.str("busiCode")
                        + "): " + code);
                return null;
            }
        });
        registry.add("ucenter.smsRecord.checkValidataCode", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                checkCode(call.required("toPhone"), call.str("busiCode"), call.required("validateCode"), false);
                return null;
            }
        });
        registry.add("ucenter.userInfo.register", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                return register(call);
            }
        });
        registry.add("ucenter.userInfo.login", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.store().userByPhone(call.required("phone"));
                if (user == null) {
                    throw new ApiException(ApiException.USER_NOT_FOUND, "user does not exist");
                }
                if (!user.userPwd.equals(call.required("userPwd"))) {
                    throw new ApiException(ApiException.USER_OR_PASSWORD_WRONG, "wrong phone or password");
                }
                return loginInfo(call, user);
            }
        });
        registry.add("ucenter.userInfo.retrievePwd", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String phone = call.required("phone");
                String userPwd = call.required("userPwd");
                Store.User user = call.store().userByPhone(phone);
                if (user == null) {
                    throw new ApiException(ApiException.USER_NOT_FOUND, "user does not exist");
                }
                checkCode(phone, call.str("busiCode"), call.required("validateCode"), true);
                user.userPwd = userPwd;
                return null;
            }
        });
        registry.add("ucenter.userInfo.updatePwd", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                String newPwd = call.required("newPwd");
                if (!user.userPwd.equals(call.required("userPwd"))) {
                    throw new ApiException(ApiException.PASSWORD_WRONG, "wrong password");
                }
                if (call.has("userPwdAgain") && !newPwd.equals(call.str("userPwdAgain"))) {
                    throw new ApiException(ApiException.FAILED, "the new passwords differ");
                }
                user.userPwd = newPwd;
                synchronized (user.info) {
                    // the first-login request for a new password is answered
                    user.info.addProperty("firstLoginFlag", 0);
                }
                return null;
            }
        });
        registry.add("ucenter.userDeviceInfo.updateAPNSToken", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                // sent without token: the device and the user say whose it is
                String apnsToken = call.required("apnsToken");
                for (Store.Session session : call.store().sessionsOf(call.str("tUserTid"))) {
                    if (session.deviceId.equals(call.str("deviceId"))) {
                        session.device.addProperty("apnsToken", apnsToken);
                    }
                }
                return null;
            }
        });
        registry.add("ucenter.userInfo.findPatientInfo", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Store.User user = call.requireUser();
                synchronized (user.info) {
                    return user.info.deepCopy();
                }
            }
        });
        registry.add("ucenter.userInfo.logout", new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.store().logout(call.requireSession().token);
                return null;
            }
        });
    }

    private Object register(Call call) throws ApiException {
        String phone = call.required("phone");
        String userPwd = call.required("userPwd");
        String validateCode = call.required("validateCode");
        if (call.store().userByPhone(phone) != null) {
            throw new ApiException(ApiException.PHONE_REGISTERED, "phone already registered");
        }
        checkCode(phone, call.str("busiCode"), validateCode, true);
        int role = 0;
        try {
            role = Integer.parseInt(call.str("userRole"));
        } catch (NumberFormatException e) {
            // patient when not given
        }
        Store.User user = addUser(phone, userPwd, role, call.str("countryCode"));
        if (user == null) {
            throw new ApiException(ApiException.PHONE_REGISTERED, "phone already registered");
        }
        return loginInfo(call, user);
    }

    private void checkCode(String phone, String busiCode, String validateCode, boolean use) throws ApiException {
        Code code = codes.get(phone);
        if (code == null || !code.code.equals(validateCode)
                || (busiCode.length() > 0 && code.busiCode.length() > 0 && !code.busiCode.equals(busiCode))) {
            throw new ApiException(ApiException.CODE_WRONG, "wrong verification code");
        }
        if (System.currentTimeMillis() > code.expires) {
            throw new ApiException(ApiException.CODE_EXPIRED, "verification code expired");
        }
        if (use) {
            codes.remove(phone);
        }
    }

    private Object loginInfo(Call call, Store.User user) {
        Store.Session session = call.store().login(user, call.str("deviceId"));
        String[] deviceFields = {"deviceId", "deviceType", "osName", "osVersion", "appVersion", "channelCode", "screen"};
        for (String field : deviceFields) {
            if (call.has(field)) {
                session.device.addProperty(field, call.str(field));
            }
        }
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("token", session.token);
        loginInfo.addProperty("loginSecretKey", session.loginSecretKey);
        loginInfo.addProperty("loginSignKey", session.loginSignKey);
        loginInfo.addProperty("loginTimestamp", session.loginTimestamp);
        synchronized (user.info) {
            loginInfo.add("userInfo", user.info.deepCopy());
        }
        loginInfo.add("device", session.device.deepCopy());
        return loginInfo;
    }

    /**
     * A new account as register makes it (userPwd as the client sends it: QEncodeUtil.createSign of
     * the typed text; role 0 patient, 1 doctor); null when the phone is taken. Tests use it to
     * create a user without going through the register screen.
     */
    public Store.User addUser(String phone, String userPwd, int role, String countryCode) {
        Store.User user = server.store().addUser(phone, userPwd);
        if (user == null) {
            return null;
        }
        JsonObject info = user.info;
        synchronized (info) {
            info.addProperty("tid", user.tid);
            info.addProperty("phone", phone);
            info.addProperty("userAccount", phone);
            info.addProperty("countryCode", countryCode);
            info.addProperty("userRole", role);
            info.addProperty("nickname", "");
            info.addProperty("displayName", phone);
            info.addProperty("isPass", 0);
            info.addProperty("disableFlag", 0);
            info.addProperty("push", 1);
            info.addProperty("firstLoginFlag", 0);
            info.addProperty("hxPwd", Store.randomKey(12));
            // the doctor's title tag; the clients compare it without a null check
            info.addProperty("fkCommonTagTid", "");
            // no picture yet; the clients hand it on without a null check (FAQ links in a chat)
            info.addProperty("avatar", "");
            if (role == 1) {
                // a doctor's card: the picture of his QR code
                info.addProperty("qrcodeUrl", server.part(QrMethods.class).doctorQrImage(user.tid));
            }
        }
        // the labels doctors saved for the phone before it registered
        server.part(ContactsMethods.class).registered(user);
        return user;
    }

    /** The last SMS code made for the phone and not yet used (null if none). */
    public String lastCode(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.code;
    }
}
