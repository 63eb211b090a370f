// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older screens' accounts, people and chat history (see {@link OldActionMethods}):
 * <ul>
 * <li>/login/login.action {userName, userPwd}: LoginBean {token, usersDto: UserBean}; logout.</li>
 * <li>/setting/getAuthCode.action {contact, module} makes a 6-digit code ({@link #lastAuthCode});
 * checkAuthCode {contact, authCode}; /users/forgotPass.action {userName, authCode, passWord,
 * confirmPass} sets the password.</li>
 * <li>/users/patientRegister.action {userName, passWord, nickname, cardNo}: a patient, logged in;
 * /users/register.action {.., inviteCode}: with the service of the doctor whose invite code it is
 * (an order to pay); /users/doctorRegister.action {userName, userPwd, displayName, doctorUnit,
 * doctorDept, ...}: a doctor who applies (role 5 until approved).</li>
 * <li>/users/findUserInfo.action {token[, usersId]}, modifyInfo, modifyLoginName,
 * recordDefalutLoginRoles; findDoctor {patientId}: the patient's doctors; findPatient {doctorId,
 * displayName, startAge, endAge..}: the doctor's patients (the "service" rows link them, {@link #linkPatient}).</li>
 * <li>/message/findMessage.action and /support/findMessage.action {toId, fromId[, lastTime,
 * pageNo]}: the messages between the two (stored by the chat socket), newest first, a page older
 * than lastTime; /support/getkf.action {userId}: the help desk (a user with "support" in its old
 * profile, {@link #setSupport}).</li>
 * <li>/version/checkVersion.action: the server's app version; /pushMsg/insertPushMsg.action,
 * /baseStatistics/insertBaseStatistics.action, /idea/insertIdea.action: kept.</li>
 * <li>/article/findArticle.action {token}: the user's system messages; insertArticle {content}
 * sends one (to the help desk); /setting/token.action: an upload token (plain text).</li>
 * <li>/hospital/findHospital.action, /dept/findDept.action, /illness/findIllnessByDept.action
 * {deptId}: reference tables "hospital", "dept", "illness" ({@link OldActionMethods#addRow}).</li>
 * </ul>
 */
final class OldUserActions {

    static final int DOCTOR_ROLE = 1;
    static final int DOCTOR_APPLYING_ROLE = 5;
    /** a patient without a doctor's service */
    static final int PATIENT_ROLE = 10;
    static final int PATIENT_MEMBER_ROLE = 13;

    private final OldActionMethods m;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> authCodes = new ConcurrentHashMap<String, String>();

    OldUserActions(OldActionMethods m) {
        this.m = m;
    }

    /** The older profile of a user: the fields the older screens change (UserBean names) */
    static JsonObject profile(OldActionMethods m, String userTid) {
        JsonObject p = m.findOne("profile", "usersTid", userTid);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("usersTid", userTid);
            p = m.addRow("profile", p);
        }
        return p;
    }

    static boolean isDoctor(OldActionMethods m, Store.User user) {
        JsonObject p = profile(m, user.tid);
        if (p.has("roleCode")) {
            return p.get("roleCode").getAsInt() < PATIENT_ROLE;
        }
        synchronized (user.info) {
            return user.info.has("userRole") && user.info.get("userRole").getAsInt() == 1;
        }
    }

    static int roleCode(OldActionMethods m, Store.User user) {
        JsonObject p = profile(m, user.tid);
        if (p.has("roleCode")) {
            return p.get("roleCode").getAsInt();
        }
        if (isDoctor(m, user)) {
            synchronized (user.info) {
                return user.info.has("isPass") && user.info.get("isPass").getAsInt() == 2 ? DOCTOR_ROLE : DOCTOR_APPLYING_ROLE;
            }
        }
        return m.find("service", "patientId", user.tid).isEmpty() ? PATIENT_ROLE : PATIENT_MEMBER_ROLE;
    }

    static String info(Store.User user, String name) {
        synchronized (user.info) {
            return OldActionMethods.text(user.info, name);
        }
    }

    /** The user's name as the older screens show it */
    static String displayName(OldActionMethods m, Store.User user) {
        JsonObject p = profile(m, user.tid);
        for (String name : new String[] {"displayName", "nickname"}) {
            if (OldActionMethods.text(p, name).length() > 0) {
                return OldActionMethods.text(p, name);
            }
        }
        String name = info(user, "nickname");
        return name.length() > 0 ? name : info(user, "displayName");
    }

    /** UserBean of the user (with the token when given) */
    static JsonObject userBean(OldActionMethods m, Store.User user, String token) {
        JsonObject p = profile(m, user.tid);
        JsonObject u = new JsonObject();
        u.addProperty("usersTid", user.tid);
        u.addProperty("tid", user.tid);
        u.addProperty("phone", user.phone);
        u.addProperty("userName", p.has("userName") ? OldActionMethods.text(p, "userName") : user.phone);
        u.addProperty("nickname", p.has("nickname") ? OldActionMethods.text(p, "nickname") : info(user, "nickname"));
        u.addProperty("displayName", displayName(m, user));
        u.addProperty("age", p.has("age") ? p.get("age").getAsInt() : 0);
        u.addProperty("gender", p.has("gender") ? OldActionMethods.text(p, "gender") : "0");
        u.addProperty("address", OldActionMethods.text(p, "address"));
        u.addProperty("doctorUnit", p.has("doctorUnit") ? OldActionMethods.text(p, "doctorUnit") : info(user, "hospital"));
        u.addProperty("doctorDept", p.has("doctorDept") ? OldActionMethods.text(p, "doctorDept") : info(user, "departName"));
        for (String name : new String[] {"doctorDeptId", "doctorTitle", "doctorAdept", "suffix", "cardNo", "email",
                "bucket", "doctorQiniuDesdKey", "doctorQiniuDesdkey", "doctorDescription"}) {
            u.addProperty(name, OldActionMethods.text(p, name));
        }
        u.addProperty("pushState", p.has("pushState") ? p.get("pushState").getAsInt() : 0);
        u.addProperty("loginState", p.has("loginState") ? p.get("loginState").getAsInt() : 0);
        u.addProperty("orderState", OldOrderActions.orderState(m, user.tid));
        int role = roleCode(m, user);
        u.addProperty("userRole", role);
        u.addProperty("userType", role < PATIENT_ROLE ? 1 : role == PATIENT_ROLE ? 10 : 0);
        JsonArray roles = new JsonArray();
        JsonObject r = new JsonObject();
        r.addProperty("roleCode", role);
        r.addProperty("roleName", role < PATIENT_ROLE ? "doctor" : "patient");
        r.addProperty("roleDescribe", "");
        roles.add(r);
        u.add("rolesList", roles);
        List<JsonObject> services = m.find("service", "patientId", user.tid);
        if (!services.isEmpty()) {
            u.addProperty("doctorServiceBegin", OldActionMethods.text(services.get(0), "serviceBegin"));
            u.addProperty("doctorServiceEnd", OldActionMethods.text(services.get(0), "serviceEnd"));
        }
        if (token != null) {
            u.addProperty("token", token);
        }
        return u;
    }

    /** PatientBean of the user: a doctor as a patient sees them, or a patient as the doctor does */
    static JsonObject personBean(OldActionMethods m, Store.User user, JsonObject service) {
        JsonObject p = profile(m, user.tid);
        JsonObject b = new JsonObject();
        b.addProperty("usersTid", user.tid);
        b.addProperty("displayName", displayName(m, user));
        b.addProperty("userName", p.has("userName") ? OldActionMethods.text(p, "userName") : user.phone);
        b.addProperty("phone", user.phone);
        b.addProperty("age", p.has("age") ? p.get("age").getAsInt() : 0);
        b.addProperty("gender", "1".equals(OldActionMethods.text(p, "gender")) ? 1 : 0);
        b.addProperty("address", OldActionMethods.text(p, "address"));
        b.addProperty("suffix", OldActionMethods.text(p, "suffix"));
        b.addProperty("doctorQiniuDesdKey", OldActionMethods.text(p, "doctorQiniuDesdKey"));
        b.addProperty("patientQiniuDesdKey", OldActionMethods.text(p, "doctorQiniuDesdKey"));
        if (service != null) {
            b.addProperty("serverBegin", OldActionMethods.text(service, "serviceBegin"));
            b.addProperty("serverEnd", OldActionMethods.text(service, "serviceEnd"));
        }
        return b;
    }

    /** A service of the doctor for the patient (what a paid order or a free contract makes) */
    static JsonObject linkPatient(OldActionMethods m, String doctorTid, String patientTid, long begin, long end) {
        JsonObject service = m.findOne("service", "doctorId", doctorTid, "patientId", patientTid);
        if (service == null) {
            service = new JsonObject();
            service.addProperty("doctorId", doctorTid);
            service.addProperty("patientId", patientTid);
            m.addRow("service", service);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        service.addProperty("serviceBegin", day.format(begin));
        service.addProperty("serviceEnd", day.format(end));
        return service;
    }

    private Store.User userOf(String tid) throws ApiException {
        Store.User user = m.server.store().user(tid);
        if (user == null) {
            throw OldActionMethods.failure("no such user");
        }
        return user;
    }

    private JsonObject login(Store.User user) {
        Store.Session session = m.server.store().login(user, "older-screens");
        JsonObject login = new JsonObject();
        login.addProperty("token", session.token);
        login.add("usersDto", userBean(m, user, session.token));
        return login;
    }

    private void checkCode(OldActionMethods.Req req, String contact) throws ApiException {
        String code = authCodes.get(contact);
        String given = req.has("authCode") ? req.str("authCode") : req.str("verifyCode");
        if (code == null || !code.equals(given)) {
            throw OldActionMethods.failure("wrong verification code");
        }
    }

    /** A new account (the password as the client sends it); fails when the name is taken */
    private Store.User register(String userName, String userPwd, int role) throws ApiException {
        if (userName.length() == 0 || userPwd.length() == 0) {
            throw OldActionMethods.failure("user name and password are needed");
        }
        Store.User user = m.server.part(UserCenterMethods.class).addUser(userName, userPwd, role < PATIENT_ROLE ? 1 : 0, "86");
        if (user == null) {
            throw OldActionMethods.failure("the user name is taken");
        }
        profile(m, user.tid).addProperty("roleCode", role);
        return user;
    }

    void define() {
        m.add("/login/login.action", req -> {
            Store.User user = m.server.store().userByPhone(req.str("userName"));
            if (user == null) {
                for (JsonObject p : m.find("profile", "userName", req.str("userName"))) {
                    user = m.server.store().user(OldActionMethods.text(p, "usersTid"));
                }
            }
            if (user == null || !user.userPwd.equals(req.str("userPwd"))) {
                throw OldActionMethods.failure("wrong user name or password");
            }
            return login(user);
        });
        m.add("/login/logout.action", req -> {
            req.user();
            m.server.store().logout(req.str("token"));
            return null;
        });
        m.add("/users/recordDefalutLoginRoles.action", req -> {
            profile(m, req.user().tid).addProperty("defaultRole", req.str("rolesId"));
            return "ok";
        });
        m.add("/version/checkVersion.action", req -> {
            JsonObject v = new JsonObject();
            v.addProperty("curVersion", m.server.appVersionName());
            v.addProperty("curName", "askdr " + m.server.appVersionName());
            v.addProperty("updateType", 1);
            v.addProperty("updateUrl", m.server.baseUrl() + "askdr.apk");
            v.addProperty("description", "");
            v.addProperty("bulletinAlert", "0");
            v.addProperty("deviceType", req.str("deviceType"));
            v.addProperty("channelCode", req.str("channelCode"));
            return v;
        });
        m.add("/pushMsg/insertPushMsg.action", req -> {
            m.addRow("pushMsg", OldActionMethods.copy(req, new JsonObject(), "clientId", "deviceId", "deviceType", "state", "usersId"));
            return "ok";
        });
        m.add("/baseStatistics/insertBaseStatistics.action", req -> {
            m.addRow("baseStatistics", OldActionMethods.copy(req, new JsonObject(), "usersId", "deviceId", "channel",
                    "deviceType", "osName", "osVersion", "screen", "appVersion"));
            return "ok";
        });
        m.add("/idea/insertIdea.action", req -> {
            JsonObject idea = OldActionMethods.copy(req, new JsonObject(), "content", "contact", "ideaContent", "phone");
            idea.addProperty("usersId", req.user().tid);
            m.addRow("idea", idea);
            return "ok";
        });

        m.add("/setting/getAuthCode.action", req -> {
            String contact = req.required("contact");
            String code = String.valueOf(100000 + random.nextInt(900000));
            authCodes.put(contact, code);
            m.server.log("auth code for " + contact + " (" + req.str("module") + "): " + code);
            return "ok";
        });
        m.add("/setting/checkAuthCode.action", req -> {
            checkCode(req, req.required("contact"));
            return "ok";
        });
        m.add("/users/forgotPass.action", req -> {
            String name = req.has("userName") ? req.str("userName") : req.str("contact");
            checkCode(req, name);
            Store.User user = m.server.store().userByPhone(name);
            if (user == null) {
                throw OldActionMethods.failure("no such user");
            }
            if (!req.str("passWord").equals(req.str("confirmPass"))) {
                throw OldActionMethods.failure("the passwords differ");
            }
            user.userPwd = req.required("passWord");
            authCodes.remove(name);
            return "ok";
        });
        m.add("/users/patientRegister.action", req -> {
            Store.User user = register(req.str("userName"), req.str("passWord"), PATIENT_ROLE);
            OldActionMethods.copy(req, profile(m, user.tid), "nickname", "cardNo");
            return login(user);
        });
        m.add("/users/register.action", req -> {
            JsonObject invite = m.findOne("invite", "inviteCode", req.required("inviteCode"));
            if (invite == null) {
                throw OldActionMethods.failure("no such invite code");
            }
            Store.User user = register(req.str("userName"), req.str("passWord"), PATIENT_ROLE);
            OldActionMethods.copy(req, profile(m, user.tid), "nickname", "cardNo");
            JsonObject out = new JsonObject();
            out.add("order", OldOrderActions.createOrder(m, invite, user.tid));
            out.add("token", login(user));
            return out;
        });
        m.add("/users/doctorRegister.action", req -> {
            Store.User user = register(req.str("userName"), req.str("userPwd"), DOCTOR_APPLYING_ROLE);
            OldActionMethods.copy(req, profile(m, user.tid), "displayName", "doctorUnit", "doctorDept", "doctorDeptId",
                    "doctorTitle", "cardNo", "email", "address", "doctorCard");
            return login(user);
        });

        m.add("/users/findUserInfo.action", req -> {
            Store.User caller = req.user();
            String id = req.has("usersId") ? req.str("usersId") : req.has("userId") ? req.str("userId")
                    : req.has("doctorId") ? req.str("doctorId") : caller.tid;
            return userBean(m, userOf(id), id.equals(caller.tid) ? req.str("token") : null);
        });
        m.add("/users/modifyInfo.action", req -> {
            Store.User user = req.user();
            if (req.has("userPwdNew")) {
                if (!user.userPwd.equals(req.str("userPwdOld"))) {
                    throw OldActionMethods.failure("wrong old password");
                }
                if (!req.str("userPwdNew").equals(req.str("userPwdConfirm"))) {
                    throw OldActionMethods.failure("the passwords differ");
                }
                user.userPwd = req.str("userPwdNew");
            }
            OldActionMethods.copy(req, profile(m, user.tid), "displayName", "nickname", "gender", "age", "address",
                    "birthday", "cardNo", "doctorDept", "doctorUnit", "doctorAdept", "doctorTitle", "bucket",
                    "doctorQiniuDesdkey", "pushState");
            if (req.has("doctorQiniuDesdkey")) {
                profile(m, user.tid).addProperty("doctorQiniuDesdKey", req.str("doctorQiniuDesdkey"));
            }
            return userBean(m, user, req.str("token"));
        });
        m.add("/users/modifyLoginName.action", req -> {
            Store.User user = req.user();
            String name = req.has("userName") ? req.str("userName") : req.required("loginName");
            for (JsonObject p : m.find("profile", "userName", name)) {
                if (!OldActionMethods.text(p, "usersTid").equals(user.tid)) {
                    throw OldActionMethods.failure("the user name is taken");
                }
            }
            profile(m, user.tid).addProperty("userName", name);
            return "ok";
        });
        m.add("/users/findDoctor.action", req -> {
            Store.User user = req.user();
            String patient = req.has("patientId") ? req.str("patientId") : user.tid;
            List<JsonObject> services = m.find("service", "patientId", patient);
            List<JsonObject> doctors = new ArrayList<JsonObject>();
            for (JsonObject service : services) {
                JsonObject doctor = personBean(m, userOf(OldActionMethods.text(service, "doctorId")), service);
                doctor.addProperty("doctorCount", services.size());
                doctors.add(doctor);
            }
            return req.page(doctors);
        });
        m.add("/users/findPatient.action", req -> {
            Store.User user = req.user();
            String doctor = req.has("doctorId") ? req.str("doctorId") : user.tid;
            String name = req.str("displayName");
            List<JsonObject> patients = new ArrayList<JsonObject>();
            for (JsonObject service : m.find("service", "doctorId", doctor)) {
                JsonObject patient = personBean(m, userOf(OldActionMethods.text(service, "patientId")), service);
                int age = patient.get("age").getAsInt();
                if ((name.length() == 0 || OldActionMethods.text(patient, "displayName").contains(name))
                        && age >= req.integer("startAge", 0) && age <= req.integer("endAge", age)) {
                    patients.add(patient);
                }
            }
            return req.page(patients);
        });

        OldActionMethods.Action history = req -> {
            String a = req.required("fromId");
            String b = req.required("toId");
            long before = Long.MAX_VALUE;
            if (req.has("lastTime")) {
                try {
                    before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(req.str("lastTime")).getTime();
                } catch (ParseException e) {
                    throw OldActionMethods.failure("lastTime cannot be read");
                }
            }
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject message : m.find("message")) {
                String from = OldActionMethods.text(message, "fromId");
                String to = OldActionMethods.text(message, "toId");
                if ((from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a))
                        && message.get("createTime").getAsLong() < before) {
                    found.add(message);
                }
            }
            int size = req.integer("pageSize", 15);
            int from = Math.min(found.size(), (Math.max(1, req.integer("pageNo", 1)) - 1) * size);
            return OldActionMethods.array(found.subList(from, Math.min(found.size(), from + size)));
        };
        m.add("/message/findMessage.action", history);
        m.add("/support/findMessage.action", history);
        m.add("/support/getkf.action", req -> {
            JsonObject desk = m.findOne("profile", "support", "true");
            if (desk == null) {
                throw OldActionMethods.failure("the help desk is not available");
            }
            Store.User agent = userOf(OldActionMethods.text(desk, "usersTid"));
            JsonObject kf = new JsonObject();
            kf.addProperty("tid", agent.tid);
            kf.addProperty("nickName", displayName(m, agent));
            kf.addProperty("headImg", OldActionMethods.text(desk, "doctorQiniuDesdKey"));
            kf.addProperty("contact", agent.phone);
            return kf;
        });

        m.add("/article/findArticle.action", req -> {
            Store.User user = req.user();
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject article : m.find("article")) {
                if (OldActionMethods.text(article, "patientId").equals(user.tid)
                        || OldActionMethods.text(article, "sourceUser").equals(user.tid)) {
                    mine.add(article);
                }
            }
            return req.page(mine);
        });
        m.add("/article/insertArticle.action", req -> {
            Store.User user = req.user();
            JsonObject desk = m.findOne("profile", "support", "true");
            systemMessage(m, desk == null ? "" : OldActionMethods.text(desk, "usersTid"), user.tid, "",
                    req.required("content"));
            return "ok";
        });
        m.add("/setting/token.action", req -> {
            req.user();
            return new OldActionMethods.Plain("upload-" + Store.randomKey(24) + ":"
                    + (req.has("bucketName") ? req.str("bucketName") : "askdrplan"));
        });

        m.add("/hospital/findHospital.action", req -> {
            String name = req.has("hospital") ? req.str("hospital") : req.str("hospitalName");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject h : m.find("hospital")) {
                if (name.length() == 0 || OldActionMethods.text(h, "hospital").contains(name)) {
                    found.add(h);
                }
            }
            return req.page(found);
        });
        m.add("/dept/findDept.action", req -> OldActionMethods.array(m.rows("dept")));
        m.add("/illness/findIllnessByDept.action", req -> OldActionMethods.array(m.find("illness", "deptId", req.required("deptId"))));
    }

    /** A system message to the user (shown by the user centre's messages) */
    static JsonObject systemMessage(OldActionMethods m, String toTid, String fromTid, String title, String content) {
        JsonObject article = new JsonObject();
        article.addProperty("patientId", toTid);
        article.addProperty("sourceUser", fromTid);
        article.addProperty("title", title);
        article.addProperty("content", content);
        article.addProperty("createTime", System.currentTimeMillis());
        article.addProperty("state", 0);
        JsonObject row = m.addRow("article", article);
        row.addProperty("articleTid", OldActionMethods.text(row, "tid"));
        return row;
    }

    /** The last verification code made for the phone or mail (what the user would read) */
    String lastAuthCode(String contact) {
        return authCodes.get(contact);
    }
}
